/*
 * Shows a pull-to-refresh list of businesses for one of two tabs, "xiche" or "maintain", and opens
 * a business screen when a row is tapped. A tab click or a pull-down calls requestData.
 * requestData shows a wait dialog, runs FA_Model.FA007 on a pool thread and posts the JSON reply,
 * tagged with the tab it was asked for, to handler on the main thread. handler ignores replies
 * whose tag no longer matches the selected tab. Otherwise it refills datalist, updates the count
 * and the empty-list image, and ends the refresh. MyAdapter and the item click listener read the
 * same datalist.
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

/**
 * 商家列表 FA007
 */
public class HomeTicketBusineActivity extends AllBaseActivity implements View.OnClickListener {
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    private MyAdapter adapter;
    @InjectView(R.id.no_data_iv)
    ImageView no_data_iv;
    @InjectView(R.id.mer_detial_back)
    ImageButton mer_detial_back;
    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;

    @InjectView(R.id.tv_xiche)
    TextView tv_xiche;
    @InjectView(R.id.tv_baoyang)
    TextView tv_baoyang;

    /**
     * Starts empty and holds "xiche" or "maintain" once init runs; handler compares it with each
     * reply's tag to ignore answers for a tab that is no longer selected.
     */
    private String state = "";
    @InjectView(R.id.num_tv)
    TextView num_tv;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticket_busine_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // "xiche" is the starting tab, so only it is highlighted here; tv_baoyang keeps its layout
        // background until a tab click sets it.
        bar_title_text.setText("大地保险通道");
        state="xiche";
        tv_xiche.setBackgroundColor(getResources().getColor(R.color.blue_white));
        initView();

        mer_detial_back.setOnClickListener(this);
        tv_xiche.setOnClickListener(this);
        tv_baoyang.setOnClickListener(this);

    }

    private void initView() {
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh below is empty and
        // there is no paging path.
        listview.setPullLoadEnabled(false);
        listview.setScrollLoadEnabled(false);
        listview.setPullRefreshEnabled(true);
        adapter = new MyAdapter(this);
        // A cache color hint of 0 is transparent, and a divider height of 0 removes the gaps
        // between rows.
        listview.getRefreshableView().setCacheColorHint(0);
        listview.getRefreshableView().setDividerHeight(0);
        listview.getRefreshableView().setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {//刷新的监听回调
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
        //listview条目点击事件
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose category contains "洗车" open the wash business screen and every other
                // row opens the maintain screen; both pass the row's id as the string extra
                // "businessId", and position indexes datalist directly.
                if (datalist.get(position).getCategory().contains("洗车")) {
                    Intent intent = new Intent(HomeTicketBusineActivity.this, Find_Coupon_Wash_BusinessActivity.class);
                    intent.putExtra("businessId", String.valueOf(datalist.get(position).getId()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomeTicketBusineActivity.this, Find_Coupon_maintain_BusinessActivity.class);
                    intent.putExtra("businessId", String.valueOf(datalist.get(position).getId()));
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        // Starts a pull-down refresh on each resume, so the list is reloaded when the user comes
        // back from a detail screen.
        listview.doPullRefreshing(true, 200);
        super.onResume();
    }

    /**
     * Rows for the current tab. Only handler writes it, on the main thread; MyAdapter and the
     * click listener read it, so the pool thread never touches it.
     */
    private ArrayList<TicketBusineBean> datalist = new ArrayList<TicketBusineBean>();


    /**
     * 请求网络
     */
    private void requestData() {
        // Posting through runOnUiThread lets requestData be called from any thread; handler
        // dismisses the dialog when a reply arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(HomeTicketBusineActivity.this, "请稍候", R.layout.mydialog_network_load);
            }
        });
        final String reqState = state;
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // FA007 runs on a pool thread with the state captured when requestData was called,
                // so callers set state before calling requestData.
                String result = new FA_Model(HomeTicketBusineActivity.this).FA007(0, reqState);
                // what = 1 selects the FA007 branch in handler, and the Bundle carries reqState so
                // the reply can be matched to its tab.
                Message message = new Message();
                message.obj = result;
                message.what = 1;
                Bundle data = new Bundle();
                data.putString("state", reqState);
                message.setData(data);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * handleMessage runs there and may update views and datalist.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the tab check, so a reply that is ignored still
            // closes it.
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case 1:
                    // Example: the user taps xiche and then baoyang quickly. The xiche reply
                    // arrives tagged "xiche" while state is "maintain", so it breaks out here and
                    // only the maintain reply fills the list.
                    if (!state.equals(msg.getData().getString("state"))) {
                        break;
                    }
                    String result = (String) msg.obj;
                    LogCatUtil.e("FA007","/"+result);
                    // A null or empty result counts as a failed request: the old rows stay, the
                    // refresh indicators are closed, and the last-updated label is left unchanged.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.showShortToast(HomeTicketBusineActivity.this, "请求失败");
                        listview.onPullDownRefreshComplete();
                        listview.onPullUpRefreshComplete();
                        return;
                    }
                    // A reply that parses but reports failure shows the server's message and keeps
                    // the current rows, and still reaches the label update and refresh completion
                    // below.
                    TicketBusineBean model = JsonUtil.json2T(result, TicketBusineBean.class);
                    if (model.isSuccess()) {
                        // The count shown comes from getConList, not from the size of the list
                        // that follows.
                        num_tv.setText("商家数量："+model.getConList());
                       // The tab's list replaces datalist; an empty one also shows the no-data
                       // image.
                       datalist.clear();
                       if(model.getTicketBusinessList().size()>0){
                           datalist.addAll(model.getTicketBusinessList());
                           no_data_iv.setVisibility(View.GONE);
                       }else{
                           no_data_iv.setVisibility(View.VISIBLE);
                       }


                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShortToast(HomeTicketBusineActivity.this, model.getMessage());
                    }
                    // This label update and refresh completion run after both a successful and a
                    // failed model, though not after an empty result.
                    listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
                    listview.onPullDownRefreshComplete();
                    listview.onPullUpRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Adapts datalist to rows; getItemId returns the position, so ids do not follow a business
     * across reloads.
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
            ViewHolder holder;
            // A new row inflates item_sale_sanbao once and caches its child views in a ViewHolder
            // tag; a recycled row reuses that holder, so every field below must be set again on
            // each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sale_sanbao, null);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_business_name = (TextView) convertView.findViewById(R.id.tv_business_name);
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
            // getDistance is a string that must parse as a double; doubleCutOut then divides it by
            // 1000 and formats it.
            holder.tv_distance.setText(doubleCutOut(Double.parseDouble(datalist.get(position).getDistance())));
            // The logo path is appended to the http_path string resource to build the image
            // address.
            ImageLoader.getInstance().displayImage(getString(R.string.http_path)+datalist.get(position).getLogo(), holder.iv_icon);
            // A level of "非三包商家" hides the sanbao badge and any other level shows it; a picc value
            // of 0 hides the picc badge.
            holder.tv_sanbao.setVisibility(datalist.get(position).getLevel().equals("非三包商家") ? View.GONE : View.VISIBLE);
            holder.tv_picc.setVisibility(datalist.get(position).getPicc() == 0 ? View.GONE : View.VISIBLE);
            // An absent insurerSUV hides the SUV flag.
            if(datalist.get(position).getInsurerSUV() !=null){
                holder.suv_flag_tv.setVisibility(datalist.get(position).getInsurerSUV().equals("1") ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.suv_flag_tv.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on every bind, so a recycled row never keeps an old one;
            // tapping the badge opens Sanbao instead of the row's detail screen.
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

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_business_name;
            TextView suv_flag_tv;
            TextView tv_distance;
            TextView tv_sanbao;
            TextView tv_picc;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab click sets state before calling requestData, so the reply's tag matches the new
        // tab and the reply is not ignored.
        switch (v.getId()) {
            case R.id.mer_detial_back:
                finish();
                break;
            case R.id.tv_xiche:
                state = "xiche";
                tv_xiche.setBackgroundColor(getResources().getColor(R.color.blue_white));
                tv_baoyang.setBackgroundColor(getResources().getColor(R.color.white));
                requestData();
                break;
            case R.id.tv_baoyang:
                state = "maintain";
                tv_baoyang.setBackgroundColor(getResources().getColor(R.color.blue_white));
                tv_xiche.setBackgroundColor(getResources().getColor(R.color.white));
                requestData();
                break;
        }
    }

    /**
     * Divides the value by 1000 and formats it with "###.00": two decimals, no grouping, using
     * DecimalFormat's default half-even rounding.
     */
    private String doubleCutOut(Double f_four) {
        /**
         * ###,###.##            格式化成每3位一组的格式, 保留2位小数
         * ###,###             格式化成每3位一组的整数格式
         * ###.00            保留2位小数
         * 000000             0 补齐6位数字
         * ###.#%            格式化成百分比, 保留1位小数
         */
        DecimalFormat df = new DecimalFormat("###.00");
        String f_four_str = df.format(f_four / 1000);
        // "###.00" drops the leading zero below 1. For example, 500 becomes 0.5, formatted as
        // ".50", length 3, and is padded to "0.50"; 12 gives ".01" and then "0.01"; 1234 gives
        // "1.23" and is left as is.
        if (f_four_str.length() == 3) {
            f_four_str = "0" + f_four_str;
        }
        return f_four_str;
    }
}
