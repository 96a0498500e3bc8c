/*
 * Shows pay records fetched by MY_Model.MY072 in a pull-to-refresh list. init sets up the list and
 * starts a refresh whose listener calls requestData. requestData shows a wait dialog and hands the
 * call to ThreadPoolManager, whose task posts the raw response to handler. handleMessage parses
 * the response into CommonInfoBean, refills datalist, has MyAdapter redraw and then ends the
 * refresh. Only the handler writes datalist; the adapter only reads it.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.CommonInfoBean;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshBase;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

public class BigcustomerPayQueryActivity extends AllBaseActivity {
    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    @InjectView(R.id.no_data_iv)
    ImageView no_data_iv;
    private MyAdapter adapter;
    /**
     * Never reassigned, so the adapter keeps reading this same list; each response clears and
     * refills it.
     */
    private ArrayList<CommonInfoBean> datalist = new ArrayList<CommonInfoBean>();

    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("支付记录");
        initView();
        // initView runs first so that the adapter and the refresh listener are attached before the
        // refresh starts.
        listview.doPullRefreshing(true, 200L);
    }

    @OnClick(R.id.mer_detial_back)
    public void onclick(View view) {
        finish();
    }

    private void initView() {
        // Only pull-down refresh is on, so onPullUpToRefresh stays empty and each response
        // replaces the whole list.
        listview.setPullLoadEnabled(false);
        listview.setScrollLoadEnabled(false);
        listview.setPullRefreshEnabled(true);
        adapter = new MyAdapter(BigcustomerPayQueryActivity.this);
        listview.getRefreshableView().setCacheColorHint(0);
        listview.getRefreshableView().setDividerHeight(0);
        listview.getRefreshableView().setDivider(ContextCompat.getDrawable(this, R.drawable.sp_line));
        listview.getRefreshableView().setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                requestData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });
    }

    /**
     * runOnUiThread shows the dialog at once when already on the UI thread and posts it otherwise.
     * The task always sends what 1. A null result arrives as a null obj, which handleMessage
     * treats as a failed request.
     */
    private void requestData() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showDialog(BigcustomerPayQueryActivity.this, "请稍候", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                String result = new MY_Model(BigcustomerPayQueryActivity.this).MY072();
                Message msg = new Message();
                msg.obj = result;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses that
     * thread's Looper and can update views even though the message is sent from the pool task.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before any check, so every message closes it, whatever the
            // outcome.
            ToastUtil.dismissDialog();
            // A null or empty result ends the refresh but leaves datalist untouched, so the
            // earlier rows stay on screen.
            if (msg.obj == null) {
                ToastUtil.showShortToast(BigcustomerPayQueryActivity.this, "请求失败");
                listview.onPullDownRefreshComplete();
                return;
            }
            if (msg.what == 1) {
                String result = msg.obj.toString();
                LogCatUtil.e("FA072", "/" + result);
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.showShortToast(BigcustomerPayQueryActivity.this, "请求失败");
                    listview.onPullDownRefreshComplete();
                    return;
                }
                CommonInfoBean commonInfoBean = JsonUtil.json2T(result, CommonInfoBean.class);
                // If the bean reports failure, its message is toasted and the old rows stay. The
                // label and refresh state below are updated either way.
                if (commonInfoBean.isSuccess()) {
                    // 查询成功
                    datalist.clear();
                    datalist.addAll(commonInfoBean.getResultList());
                    // Example: zero records clear the list and show no_data_iv; three records hide
                    // it and draw three rows.
                    if (datalist.size() > 0) {
                        no_data_iv.setVisibility(View.GONE);
                    } else {
                        no_data_iv.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(BigcustomerPayQueryActivity.this, commonInfoBean.getMessage());
                }
                listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
                listview.onPullDownRefreshComplete();
                listview.onPullUpRefreshComplete();
            }
        }
    };

    /**
     * Reads the activity's datalist directly; the stored context is used only to inflate rows.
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
            // Ids are positions, so an id does not follow a record across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when there is no recycled view. Its five TextViews are found
            // once and kept in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_pay_record_layout, null);
                viewHolder.item_code = (TextView) convertView.findViewById(R.id.item_code);
                viewHolder.item_date = (TextView) convertView.findViewById(R.id.item_date);
                viewHolder.item_money = (TextView) convertView.findViewById(R.id.item_money);
                viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.item_ticketname = (TextView) convertView.findViewById(R.id.item_ticketname);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.item_code.setText("订　单　号：" + datalist.get(position).getOrder_code());
            viewHolder.item_date.setText(datalist.get(position).getCreate_date());
            viewHolder.item_money.setText("金　　　额：￥" + datalist.get(position).getOrder_price());
            viewHolder.item_name.setText("大客户名称：" + datalist.get(position).getOrder_name());
            viewHolder.item_ticketname.setText(datalist.get(position).getTicket_name());
            return convertView;
        }

    }

    class ViewHolder {
        TextView item_code;
        TextView item_date;
        TextView item_money;
        TextView item_name;
        TextView item_ticketname;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bigc_payrecord_layout;
    }

}
