/*
 * Shows tickets in a pull-to-refresh list, with two tabs, tv_xiche and tv_baoyang, that choose
 * which of two cached ticket lists is displayed. Each pull-down refresh shows a wait dialog, runs
 * FA_Model.FA023(0) as a ThreadPoolManager task and posts the JSON string to a Handler as message
 * 1. The handler parses it into a TicketBean, refills listXc and listBy, and copies the one picked
 * by state into datalist. MyAdapter reads only datalist, so each change to datalist is followed by
 * notifyDataSetChanged. Tab clicks refill datalist from the cached lists without a new request.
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.TicketBean;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshBase;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeTicketQueryActivity extends AllBaseActivity implements
        View.OnClickListener {
    /**
     * Cache of the ticket list returned by getInsurerTicketBYList, shown when state is not 1.
     */
    private ArrayList<TicketBean> listBy = new ArrayList<TicketBean>();
    /**
     * Cache of the ticket list returned by getInsurerTicketList, shown when state is 1.
     */
    private ArrayList<TicketBean> listXc = new ArrayList<TicketBean>();
    /**
     * Rows the adapter currently displays; it only ever holds a copy of listXc, a copy of listBy,
     * or nothing.
     */
    private ArrayList<TicketBean> datalist = new ArrayList<TicketBean>();
    /**
     * Set by onClick and read by the handler after each refresh; any value other than 1 is treated
     * as the listBy tab.
     */
    private int state = 1;// 1洗车 2保养
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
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
     * Created in initView; init calls initView before any refresh can reach the handler.
     */
    private MyAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_ticketquery_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("卡券");
        // Highlights tv_xiche at start so the tab colours match the initial state of 1.
        tv_xiche.setBackgroundColor(getResources().getColor(
                R.color.blue_white));
        initView();
        mer_detial_back.setOnClickListener(this);
        tv_xiche.setOnClickListener(this);
        tv_baoyang.setOnClickListener(this);
    }

    private void initView() {
        // Only pull-down refresh is enabled, which matches the empty onPullUpToRefresh callback.
        listview.setPullLoadEnabled(false);
        listview.setScrollLoadEnabled(false);
        listview.setPullRefreshEnabled(true);
        adapter = new MyAdapter(this);
        // A cache color hint of 0 is fully transparent, and the divider height is in pixels.
        listview.getRefreshableView().setCacheColorHint(0);
        listview.getRefreshableView().setDividerHeight(8);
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
        // Sets an initial value for the "last updated" label; the handler sets it again after each
        // response.
        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
    }

    @Override
    protected void onResume() {
        // Starts a pull-down refresh each time the activity comes to the front. Pull-down
        // refreshes are what the listener in initView answers with requestData.
        listview.doPullRefreshing(true, 200);
        super.onResume();
    }

    private void requestData() {
        // Posts the dialog to the UI thread, so requestData can show it whatever thread the
        // refresh callback runs on.
        HomeTicketQueryActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.showDialog(HomeTicketQueryActivity.this, "请稍候", R.layout.mydialog_network_load);
            }
        });
        // The model call runs as a pool task. Its result is sent back through the handler because
        // views may only be changed on the UI thread.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String json = new FA_Model(HomeTicketQueryActivity.this).FA023(0);
                Message message = new Message();
                message.obj = json;
                // The value 1 is the only message code handleMessage acts on.
                message.what = 1;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * The Handler is created during field initialization on the main thread, so handleMessage runs
     * on the UI thread and can change views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // The dialog is dismissed before any check, so it closes on every path, including
                // the empty-response return.
                ToastUtil.dismissDialog();
                String result = msg.obj.toString();
                LogCatUtil.e("FA008", "/" + result);
                // An empty response shows a toast, ends the pull-down refresh and returns before
                // the lists or label are touched.
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.showShortToast(HomeTicketQueryActivity.this,
                            "请求失败");
                    listview.onPullDownRefreshComplete();
                    return;
                }
                TicketBean bean = JsonUtil.json2T(result, TicketBean.class);
                if (bean.isSuccess()) {
                    // Both caches are replaced from the same response, so a later tab switch shows
                    // data from this refresh.
                    listBy.clear();
                    listXc.clear();
                    listBy.addAll(bean.getInsurerTicketBYList());
                    listXc.addAll(bean.getInsurerTicketList());
                    // For example, with state 2 and an empty BY list, no_data_iv becomes visible
                    // and datalist is emptied, so the list shows no rows.
                    if (state == 1) {
                        if (listXc.size() > 0) {
                            no_data_iv.setVisibility(View.GONE);
                            datalist.clear();
                            datalist.addAll(listXc);
                            adapter.notifyDataSetChanged();
                        } else {
                            no_data_iv.setVisibility(View.VISIBLE);
                            datalist.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (listBy.size() > 0) {
                            no_data_iv.setVisibility(View.GONE);
                            datalist.clear();
                            datalist.addAll(listBy);
                        } else {
                            no_data_iv.setVisibility(View.VISIBLE);
                            datalist.clear();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShortToast(HomeTicketQueryActivity.this,
                            bean.getMessage());
                }
                // Runs after both success and failure, so the refresh indicator always stops once
                // a non-empty response arrives.
                listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
                listview.onPullDownRefreshComplete();
                listview.onPullUpRefreshComplete();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                finish();
                break;
            case R.id.tv_xiche:
                // state is changed before the list is swapped, so a refresh that finishes later
                // keeps showing this tab.
                state = 1;
                tv_xiche.setBackgroundColor(getResources().getColor(
                        R.color.blue_white));
                tv_baoyang.setBackgroundColor(getResources().getColor(
                        R.color.white));
                // Same selection as the handler's state 1 branch, but taken from the cache without
                // a network call.
                if (listXc.size() > 0) {
                    no_data_iv.setVisibility(View.GONE);
                    datalist.clear();
                    datalist.addAll(listXc);
                    adapter.notifyDataSetChanged();
                } else {
                    no_data_iv.setVisibility(View.VISIBLE);
                    datalist.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_baoyang:
                // Mirror of the tv_xiche case, using listBy and swapping which tab is highlighted.
                state = 2;
                tv_baoyang.setBackgroundColor(getResources().getColor(
                        R.color.blue_white));
                tv_xiche.setBackgroundColor(getResources().getColor(
                        R.color.white));
                if (listBy.size() > 0) {
                    no_data_iv.setVisibility(View.GONE);
                    datalist.clear();
                    datalist.addAll(listBy);
                    adapter.notifyDataSetChanged();
                } else {
                    no_data_iv.setVisibility(View.VISIBLE);
                    datalist.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the outer activity's datalist directly, so its row count follows whatever was last
     * copied into datalist.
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
            // Row ids are just positions, so they change whenever datalist is refilled.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated only when no recycled view is offered. Recycled views
            // carry their ViewHolder in the tag, which saves repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_landcard_list, null);
                holder.erweima1 = (ImageView) convertView
                        .findViewById(R.id.erweima1);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.tv_create_date = (TextView) convertView
                        .findViewById(R.id.tv_create_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_create_date.setText(datalist.get(position)
                    .getCreateDate());
            holder.tv_name.setText(datalist.get(position).getTicketName());
            // The date range is shown as the start date, the character 至, and then the end date,
            // joined with no spaces.
            holder.tv_time.setText(datalist.get(position).getStart_date()
                    + "至" + datalist.get(position).getEnd_date());

            // The image URL is the http_path string resource followed directly by getPic(), with
            // no separator added.
            ImageLoader.getInstance().displayImage(
                    context.getString(R.string.http_path)
                            + datalist.get(position).getPic(),
                    holder.erweima1);

            // The listener is set again on every bind, so a recycled row reacts with the row it
            // now shows rather than an earlier one.
            holder.erweima1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null or empty pic shows a toast instead of opening the viewer. Otherwise
                    // the single pic is wrapped in a one-element array for imageBrower.
                    if (datalist.get(position).getPic() != null
                            && !datalist.get(position).getPic().equals("")) {
                        String[] temp = new String[]{datalist.get(position)
                                .getPic()};
                        imageBrower(1, temp);
                    } else {
                        ToastUtil.showShortToast(context, "暂无图片");
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Opens ImagePagerActivity, passing the URL array as "image_urls" and the position as
     * "image_index".
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Holds the four child views of one row, stored in the row's tag by getView.
     */
    class ViewHolder {
        ImageView erweima1;
        TextView tv_name, tv_time, tv_create_date;
    }

}
