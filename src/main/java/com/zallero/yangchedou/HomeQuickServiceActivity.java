/*
 * Lists quick-repair shops in a pull-to-refresh list. init wires the back button, sets up the list
 * in initView and starts a pull refresh; the pull-down listener calls requestData, which runs
 * FA019 on a pool thread and posts the result to handler on the UI thread. handler replaces
 * datalist on a non-empty success and closes the refresh state. MyAdapter draws each shop from
 * datalist, and a tap opens the wash or the maintenance business page depending on the shop's
 * category.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.TicketBusineBean;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshBase;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HomeQuickServiceActivity extends AllBaseActivity {
    @InjectView(R.id.mer_detial_back)
    ImageButton mer_detial_back;
    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    @InjectView(R.id.no_data_iv)
    ImageView no_data_iv;
    /**
     * Shared by three users: handler replaces its contents, MyAdapter draws it, and the item click
     * reads the tapped shop by position.
     */
    private ArrayList<TicketBusineBean> datalist = new ArrayList<TicketBusineBean>();
    private MyAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_list_layout;

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("快修店");
        mer_detial_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        // initView must run first, because the load happens only through the OnRefreshListener it
        // registers, which calls requestData.
        listview.doPullRefreshing(true, 200);


    }

    private void initView() {
        // Only pull-down refresh is enabled; the pull-up callback below does nothing.
        listview.setPullLoadEnabled(false);
        listview.setScrollLoadEnabled(false);
        listview.setPullRefreshEnabled(true);
        adapter = new MyAdapter(this);
        // A cache color hint of 0 is transparent, and a divider height of 0 removes the gaps
        // between rows.
        listview.getRefreshableView().setCacheColorHint(0);
        listview.getRefreshableView().setDividerHeight(0);
        listview.getRefreshableView().setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // The label shows the current time as formatted by DateUtils.magicTime with "MM-dd HH:mm",
        // and it is set again after each reply.
        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any category containing "洗车" opens the wash business page, and every other
                // category opens the maintenance page; both pass the shop id as the string extra
                // "businessId".
                if (datalist.get(position).getCategory().contains("洗车")) {
                    Intent i = new Intent(HomeQuickServiceActivity.this, Find_Coupon_Wash_BusinessActivity.class);
                    i.putExtra("businessId", String.valueOf(datalist.get(position).getId()));
                    startActivity(i);
                } else {
                    Intent i = new Intent(HomeQuickServiceActivity.this, Find_Coupon_maintain_BusinessActivity.class);
                    i.putExtra("businessId", String.valueOf(datalist.get(position).getId()));
                    startActivity(i);
                }
            }
        });
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first, so the wait dialog closes on every reply.
            ToastUtil.dismissDialog();
            if (msg.what == 1) {
                String str = (String) msg.obj;
                LogCatUtil.e("FA019", "/" + str);
                // An empty reply shows a toast and ends the pull-down state, then returns early so
                // the list keeps its old rows.
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.showShortToast(HomeQuickServiceActivity.this, "请求失败");
                    listview.onPullDownRefreshComplete();
                    return;
                }
                TicketBusineBean bean = JsonUtil.json2T(str, TicketBusineBean.class);
                if (bean.isSuccess()) {
                    // Only a non-empty list replaces datalist. An empty one shows no_data_iv and
                    // leaves the previous rows in place.
                    if (bean.getMplanList().size() > 0) {
                        datalist.clear();
                        datalist.addAll(bean.getMplanList());
                        no_data_iv.setVisibility(View.GONE);
                    } else {
                        no_data_iv.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed result shows the server message, and the refresh state is still
                    // closed below.
                    ToastUtil.showShortToast(HomeQuickServiceActivity.this, bean.getMessage());
                }
                listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
                // Both completions are called, so the list leaves the refreshing state whichever
                // way the refresh was started.
                listview.onPullDownRefreshComplete();
                listview.onPullUpRefreshComplete();
            }
        }
    };

    // 请求数据
    private void requestData() {
        // runOnUiThread keeps showDialog on the UI thread whichever thread the refresh callback
        // runs on; handler dismisses the dialog once the reply arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(HomeQuickServiceActivity.this, "请稍候", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                FA_Model fa_model = new FA_Model(HomeQuickServiceActivity.this);
                // FA019 runs on the pool thread. Its string result is posted with what = 1, the
                // only code that handler handles.
                String str = fa_model.FA019();
                Message msg = new Message();
                msg.obj = str;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Draws each shop in datalist, reusing a holder cached in the row's tag.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.item_sale_sanbao, null);
                holder.iv_icon = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_business_name = (TextView) convertView
                        .findViewById(R.id.tv_business_name);
                holder.suv_flag_tv = (TextView) convertView.findViewById(R.id.suv_flag_tv);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tv_sanbao = (TextView) convertView.findViewById(R.id.tv_sanbao);
                holder.tv_picc = (TextView) convertView.findViewById(R.id.tv_picc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(datalist.get(position).getName());
            holder.tv_business_name.setText(datalist.get(position).getLink_address());
            // getDistance must return a numeric string, since Double.parseDouble throws
            // NumberFormatException otherwise; doubleCutOut turns the number into the text shown.
            holder.tv_distance.setText(doubleCutOut(Double.parseDouble(datalist.get(position).getDistance())));
            // The logo URL is the http_path string resource followed by the shop's logo path.
            ImageLoader.getInstance().displayImage(getString(R.string.http_path) + datalist.get(position).getLogo(), holder.iv_icon);
            // The sanbao tag is hidden for the level "非三包商家", and the picc tag shows for any
            // non-zero picc value. The SUV flag shows only for insurerSUV "1", and INVISIBLE
            // rather than GONE keeps its space in the row.
            holder.tv_sanbao.setVisibility(datalist.get(position).getLevel().equals("非三包商家") ? View.GONE : View.VISIBLE);
            holder.tv_picc.setVisibility(datalist.get(position).getPicc() != 0 ? View.VISIBLE : View.GONE);
            if (datalist.get(position).getInsurerSUV() != null)
                holder.suv_flag_tv.setVisibility(datalist.get(position).getInsurerSUV().equals("1") ? View.VISIBLE : View.INVISIBLE);
            else
                holder.suv_flag_tv.setVisibility(View.INVISIBLE);
            // The listener is set on every bind because rows are recycled; a tap on the tag opens
            // Sanbao.
            holder.tv_sanbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, Sanbao.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the looked-up views of one row, so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView iv_icon;//'商家LOGO',

        TextView tv_name;//'商家全称',
        TextView tv_business_name; //商家地址
        TextView tv_sanbao; // 三包服务
        TextView tv_picc; // 保险服务
        TextView suv_flag_tv;
        TextView tv_distance;
    }

    /**
     * Divides by 1000 and formats with two decimals. "###.00" prints no digit before the point for
     * values below 1, so a three-character result gets a leading zero: 1234 gives "1.23", and 500
     * gives ".50", which becomes "0.50".
     */
    private String doubleCutOut(Double data) {
        DecimalFormat df = new DecimalFormat("###.00");
        String str = df.format(data / 1000);
        if (str.length() == 3) {
            str = "0" + str;
        }
        return str;
    }
}
