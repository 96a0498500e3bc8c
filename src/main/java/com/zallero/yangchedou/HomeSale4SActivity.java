/*
 * Shows a pull-to-refresh list of dealership discount offers, filtered by a horizontally scrolling
 * row of brand logos. A pull-down refresh is started from initView and again on each logo tap; it
 * calls FA013 on a pool thread and hands the JSON string to a main-thread Handler. The handler
 * builds the logo row from the first successful response only. On every successful response it
 * rebuilds datalist from that response's discount list, using screenNum as the filter. MyAdapter
 * and LogoAdapter read datalist and logolist directly, and tapping an offer opens either a
 * business page or a goods detail page depending on its category and pack id.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.CurrentAppOption;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.Bean4sSale;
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
 * 4S店
 */
public class HomeSale4SActivity extends AllBaseActivity {
    private MyAdapter adapter;
    private LogoAdapter logoAdapter;
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    @InjectView(R.id.id_gview)
    GridView id_gview;
    @InjectView(R.id.id_horizontalScrollView)
    HorizontalScrollView id_horizontalScrollView;
    @InjectView(R.id.no_data_iv)
    ImageView no_data_iv;
    /**
     * Passed to FA013 as the start offset; nothing in this class changes it, so every request asks
     * with 0.
     */
    private int startNum = 0;
    /**
     * Every discount received so far: each successful response appends to it, nothing clears it,
     * and verifyData searches it.
     */
    private ArrayList<Bean4sSale> datalistAll = new ArrayList<Bean4sSale>();
    /**
     * The filtered rows MyAdapter shows; cleared and refilled on each successful response.
     */
    private ArrayList<Bean4sSale> datalist = new ArrayList<Bean4sSale>();
    /**
     * Brand logos for the grid, filled once from the first successful response.
     */
    private ArrayList<Bean4sSale> logolist = new ArrayList<Bean4sSale>();
    /**
     * Set after the first successful response so later refreshes keep the existing logo grid and
     * its highlighted cell.
     */
    private boolean isLogo = false;
    /**
     * Filter for datalist: 0 matches the first logo, which the grid starts with selected; -1 means
     * the tapped logo has no known offers, so nothing is shown; any other value is a logo id
     * compared with getFours.
     */
    private int screenNum = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sale_4s_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("4S店");
        id_horizontalScrollView.setHorizontalScrollBarEnabled(false);

        mer_detial_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        initView();
    }

    /**
     * Builds a single-row grid with one column per logo, so the surrounding HorizontalScrollView
     * scrolls it; each column is a fifth of the screen wide, with 12px gaps.
     */
    private void initHorizontalView() {
        logoAdapter = new LogoAdapter(this, 0);
        // Width is count * ScreenWidth / 5 plus 12 per logo: on a 1080-wide screen with 6 logos,
        // 1296 + 72 = 1368, wider than the screen, so the row scrolls.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(logoAdapter.getCount() * CurrentAppOption.ScreenWidth / 5 + logoAdapter.getCount() * 12, LinearLayout.LayoutParams.MATCH_PARENT);
        id_gview.setLayoutParams(params1);
        LogCatUtil.e("ScreenWidth", "5/" + CurrentAppOption.ScreenWidth / 5);
        id_gview.setColumnWidth(CurrentAppOption.ScreenWidth / 5);
        id_gview.setHorizontalSpacing(12);
        id_gview.setStretchMode(GridView.STRETCH_SPACING);
        // One column per logo keeps every logo on the same row.
        id_gview.setNumColumns(logoAdapter.getCount());
        id_gview.setAdapter(logoAdapter);
        id_gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Highlights the tapped logo, then picks the filter: the logo's id if any
                // accumulated offer belongs to it, else -1. The refresh below refetches and
                // applies that filter.
                logoAdapter.seclected(position);
                if (verifyData(position)) {
                    screenNum = (int) logolist.get(position).getId();
                } else {
                    screenNum = -1;
                }
                listview.doPullRefreshing(true, 200);
            }
        });
    }

    /**
     * True if any offer in datalistAll has a getFours value equal to the id of the logo at
     * position; false while no offer has arrived.
     */
    private boolean verifyData(int position) {
        for (Bean4sSale bean : datalistAll) {
            if (logolist.get(position).getId() == bean.getFours()) {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        // Only pull-down refresh is enabled; onPullUpToRefresh is empty and the start offset stays
        // at 0, so there is no paging.
        listview.setPullLoadEnabled(false);
        listview.setScrollLoadEnabled(false);
        listview.setPullRefreshEnabled(true);
        adapter = new MyAdapter(this);
        listview.getRefreshableView().setCacheColorHint(0);
        listview.getRefreshableView().setDividerHeight(0);
        listview.getRefreshableView().setDivider(ContextCompat.getDrawable(this, R.drawable.sp_line));
        listview.getRefreshableView().setAdapter(adapter);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                requestData(startNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            }
        });
        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));

        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Offers whose category contains "洗车" (car wash), and offers without a pack id,
                // open the business page with only the business id; all others open the goods
                // detail page with the pack id, name, address and phone.
                if (datalist.get(position).getCategory().contains("洗车")) {
                    intent.setClass(HomeSale4SActivity.this, Find_Coupon_maintain_BusinessActivity.class);
                    bundle.putString("businessId", datalist.get(position).getBusiness_id());
                } else if (TextUtils.isEmpty(datalist.get(position).getPack_id())) {
                    intent.setClass(HomeSale4SActivity.this, Find_Coupon_maintain_BusinessActivity.class);
                    bundle.putString("businessId", datalist.get(position).getBusiness_id());
                } else {
                    intent.setClass(HomeSale4SActivity.this, Find_GoodsDetailActivity.class);
                    bundle.putString("businessId", datalist.get(position).getBusiness_id());
                    bundle.putString("business_name", datalist.get(position).getBusiness_name());
                    bundle.putString("packId", datalist.get(position).getPack_id());
                    bundle.putString("link_address", datalist.get(position).getLink_address());
                    bundle.putString("link_phone", datalist.get(position).getLink_phone());
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Starts a refresh without user input; requestData is reached only through
        // onPullDownToRefresh.
        listview.doPullRefreshing(true, 200);
    }

    /**
     * Shows the wait dialog, then runs FA013 on a pool thread so the synchronous call does not run
     * on the main thread. Its JSON, possibly null, is posted to handler as message 1, and
     * handleMessage dismisses the dialog.
     */
    private void requestData(final int startNum) {
        // runOnUiThread lets the dialog be shown from any calling thread; on the main thread it
        // runs at once.
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.showDialog(HomeSale4SActivity.this, "请稍候", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String json = new FA_Model(HomeSale4SActivity.this).FA013(startNum);
                Message msg = new Message();
                msg.obj = json;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created as a field with the default constructor while the activity is built on the main
     * thread, so messages are handled there and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ToastUtil.dismissDialog();
            if (msg.what == 1) {
                // A null or empty response ends the pull refresh and returns early, so the label
                // update below is skipped.
                if (msg.obj == null) {
                    ToastUtil.showShortToast(HomeSale4SActivity.this, "请求失败");
                    listview.onPullDownRefreshComplete();
                    return;
                } else {
                    String result = msg.obj.toString();
                    LogCatUtil.e("FA013", "/" + result);
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.showShortToast(HomeSale4SActivity.this, "请求失败");
                        listview.onPullDownRefreshComplete();
                        return;
                    } else {
                        Bean4sSale data = (Bean4sSale) JsonUtil.json2T(result, Bean4sSale.class);
                        if (data.isSuccess()) {
                            if (!isLogo) {
                                logolist.clear();
                                logolist.addAll(data.getLogoList());
                                // Called after logolist is filled because initHorizontalView sizes
                                // the grid from the adapter's count.
                                initHorizontalView();
                                isLogo = true;
                            }
                            datalistAll.addAll(data.getDiscountList());
                            // The filter below reads only this response's discounts, not
                            // datalistAll.
                            datalist.clear();
                            if (screenNum != -1) {
                                // Example: with logos of ids 7 and 9 and screenNum still 0, only
                                // offers whose getFours is 7 are kept.
                                if (screenNum == 0) {
                                    for (Bean4sSale sale : data.getDiscountList()) {
                                        if (logolist.get(0).getId() == sale.getFours()) {
                                            datalist.add(sale);
                                        }
                                    }
                                } else {
                                    for (Bean4sSale bean : data.getDiscountList()) {
                                        if (bean.getFours() == screenNum) {
                                            datalist.add(bean);
                                        }
                                    }
                                }
                            }
                            // The no-data image appears whenever the filter leaves nothing, which
                            // is always the case after a -1 filter.
                            if (datalist.size() > 0) {
                                no_data_iv.setVisibility(View.GONE);
                            } else {
                                no_data_iv.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShortToast(HomeSale4SActivity.this, data.getMessage());
                        }
                    }
                }
                // Reached after any parsed response, whether or not it reported success; both
                // completion calls end whichever refresh state is active.
                listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));//刷新更新时间
                listview.onPullDownRefreshComplete();//下拉
                listview.onPullUpRefreshComplete();//上拉
            }
        }
    };
    @InjectView(R.id.mer_detial_back)
    ImageButton mer_detial_back;
    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;

    /**
     * Renders datalist rows, reusing inflated rows through the ViewHolder stored in each row
     * view's tag.
     */
    class MyAdapter extends BaseAdapter {

        public MyAdapter(Context context) {
            this.context = context;
        }

        private Context context;

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int postion) {
            return datalist.get(postion);
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View layout = view;
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                layout = LayoutInflater.from(context).inflate(R.layout.item_sale_4s, null);
                holder.iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) layout.findViewById(R.id.tv_name);
                holder.tv_business_name = (TextView) layout.findViewById(R.id.tv_business_name);
                holder.tv_distance = (TextView) layout.findViewById(R.id.tv_distance);
                holder.tv_price = (TextView) layout.findViewById(R.id.tv_price);
                layout.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //图标
            ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.http_path) + datalist.get(position).getIcon(), holder.iv_icon);
            holder.tv_name.setText(datalist.get(position).getBusiness_name());
            holder.tv_business_name.setText(datalist.get(position).getLink_address());
            // The distance is converted with Double.valueOf and shown through doubleCutOut, e.g.
            // 1500 shows as "1.50".
            holder.tv_distance.setText(doubleCutOut(Double.valueOf(datalist.get(position).getDistance())));
            holder.tv_price.setText(datalist.get(position).getPrice());
            return layout;
        }
    }

    /**
     * Divides by 1000 and formats with two decimals: 523 gives 0.523, which "###.00" prints as
     * ".52", and the zero added below makes it "0.52"; 1500 gives "1.50".
     */
    private String doubleCutOut(Double number) {
        DecimalFormat df = new DecimalFormat("###.00");
        String p = df.format(number / 1000.0);
        // Values from 0 up to below 1 print as a point and two digits, three characters, so they
        // get a leading zero.
        if (p.length() == 3) {
            p = "0" + p;
        }
        return p;
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_business_name;
        TextView tv_price;
        TextView tv_distance;
    }

    //logo
    class LogoAdapter extends BaseAdapter {
        Context mContext;
        private int select; // 选中项
        LayoutInflater mInflater;

        public LogoAdapter(Context context, int select) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.select = select;
        }

        @Override
        public int getCount() {
            return logolist.size();
        }

        @Override
        public Object getItem(int position) {
            return logolist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder1 holder;
            if (convertView == null) {
                holder = new ViewHolder1();
                view = mInflater.inflate(R.layout.item_home_sale_4s_logobutton, null);
                // 获得控件
                holder.mlogo = (ImageView) view.findViewById(R.id.item_logo);
                holder.mname = (TextView) view.findViewById(R.id.item_name);
                holder.widget29 = (RelativeLayout) view.findViewById(R.id.widget29);
                holder.mname.getPaint().setFakeBoldText(true);
                view.setTag(holder);

            } else {
                holder = (ViewHolder1) view.getTag();
            }

            // The size is set on every bind, so recycled cells also match the column width set in
            // initHorizontalView.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(CurrentAppOption.ScreenWidth / 5, CurrentAppOption.ScreenWidth / 5);
            holder.widget29.setLayoutParams(param);
            ImageLoader.getInstance().displayImage(getString(R.string.http_path) + logolist.get(position).getLogo(), holder.mlogo);
            holder.mname.setText(logolist.get(position).getName());
            // Only the cell at the selected index gets the highlight colour; the others are reset
            // to black, because recycled cells may carry the old colour.
            if (select == position) {
                holder.mname.setTextColor(getResources().getColor(R.color.bl));
            } else {
                holder.mname.setTextColor(getResources().getColor(R.color.black));
            }
            return view;
        }

        /**
         * Moves the highlight and redraws the grid; the offer list is refreshed separately by the
         * grid's click listener.
         */
        public void seclected(int position) {
            select = position;
            notifyDataSetChanged();
        }
    }

    static class ViewHolder1 {
        ImageView mlogo;
        TextView mname;
        RelativeLayout widget29;
    }
}
