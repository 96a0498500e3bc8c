/*
 * Lists supplementary payment packages and opens SupplementPayActivity1 for the tapped one. init
 * configures the list for pull-down refresh only and starts a refresh right away. The refresh
 * listener calls requestData, which shows a wait dialog, fetches MY_Model.MY074 on a pool thread
 * and posts the JSON to the handler. The handler, on the main thread, parses it into PayPrice,
 * swaps the contents of datalist, toggles the empty-state image and ends the refresh. datalist is
 * the one list that both the adapter and the click handler read.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.PayPrice;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshBase;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 套餐列表补充支付页面
 */
public class SupplementPayActivity extends AllBaseActivity {
    /**
     * Changed only inside the handler, on the main thread, which is also where the adapter reads
     * it.
     */
    private ArrayList<PayPrice> datalist = new ArrayList<PayPrice>();
    private MyAdapter adapter;
    private PayPrice payPrice;
    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    @InjectView(R.id.no_data_iv)
    ImageView no_data_iv;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_supplement_pay_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("套餐补充油支付");
        initView();
        // initView must run first so the adapter and the refresh listener exist before this
        // refresh is started.
        listview.doPullRefreshing(true, 200);

    }

    @OnClick({R.id.mer_detial_back})
    public void onclick(View view) {
        switch (view.getId()) {

            case R.id.mer_detial_back:
                finish();
                break;
        }
    }

    private void initView() {
        listview.setPullLoadEnabled(false);
        listview.setScrollLoadEnabled(false);
        listview.setPullRefreshEnabled(true);
        adapter = new MyAdapter(this);
        // A transparent cache color hint keeps the list from painting a solid color behind items
        // while scrolling.
        listview.getRefreshableView().setCacheColorHint(0);
        listview.getRefreshableView().setDividerHeight(0);
        listview.getRefreshableView().setDivider(ContextCompat.getDrawable(this, R.drawable.sp_line));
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
        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes datalist directly, and the package's name, price, id
                // and ticket_name are passed on as extras.
                startActivity(new Intent(SupplementPayActivity.this, SupplementPayActivity1.class).putExtra("name", datalist.get(i).getName()).putExtra("price", datalist.get(i).getPrice()).putExtra("id", datalist.get(i).getId()).putExtra("ticket_name", datalist.get(i).getTicket_name()));
            }
        });

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The wait dialog is dismissed first so it closes on every outcome, including the
            // failure returns below.
            ToastUtil.dismissDialog();
            // A null result from MY074 counts as a failed request. Completing the refresh here
            // ends the pull-down state even on failure.
            if (msg.obj == null) {
                ToastUtil.showShortToast(SupplementPayActivity.this, "请求失败");
                listview.onPullDownRefreshComplete();
                return;
            }
            switch (msg.what) {
                case 1:
                    String jsonData = msg.obj.toString();
                    LogCatUtil.e("FA074", "/" + jsonData);
                    if (TextUtils.isEmpty(jsonData)) {
                        ToastUtil.showShortToast(SupplementPayActivity.this, "请求失败");
                        listview.onPullDownRefreshComplete();
                        return;
                    }
                    payPrice = JsonUtil.json2T(jsonData, PayPrice.class);
                    // success is compared as the string "true". Any other value shows the server
                    // message and leaves the previous list in place.
                    if (payPrice.getSuccess().equals("true")) {
                        // Clearing before addAll means each refresh replaces the rows instead of
                        // adding to them.
                        datalist.clear();
                        datalist.addAll(payPrice.getResultList());
                        // An empty result shows no_data_iv in place of a blank list.
                        if (datalist.size() > 0) {
                            no_data_iv.setVisibility(View.GONE);
                        } else {
                            no_data_iv.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShortToast(SupplementPayActivity.this, payPrice.getMessage());
                    }
                    // Both refresh directions are completed on this path, although only pull-down
                    // is enabled.
                    listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
                    listview.onPullDownRefreshComplete();
                    listview.onPullUpRefreshComplete();
                    break;
            }
        }
    };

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
            // Row ids are just positions, so they change when the list is refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Holder recycling: a new row is inflated and tagged with its holder only when no
            // recycled view is offered, and only the name is bound.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_package_layout, null);

                viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.item_name.setText(datalist.get(position).getName());
            return convertView;
        }
    }

    class ViewHolder {
        TextView item_name;
    }


    private void requestData() {
        // Posting the dialog through runOnUiThread lets requestData be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(SupplementPayActivity.this, "请稍候", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The network call runs on a pool thread. Its result, null or not, is always
                // handed to the handler as what 1, the only case the handler acts on.
                String jsonData = new MY_Model(SupplementPayActivity.this).MY074();
                Message msg = new Message();
                msg.obj = jsonData;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }
}
