/*
 * Shows the user's vouchers in a paged list. load() fetches the first page, and
 * createSuccessView() inflates the layout and binds it through handler_data(); scrolling to the
 * end fetches further pages. Pages are requested by the row offset beginNum, which advances by 6
 * after each bind. getdata() parses each response into pageList, and the UI thread appends those
 * rows to dataList through the Handler. Pull-down refresh only waits briefly and closes the
 * refresh header, without refetching. Each row can open the gift screen for its voucher, and back
 * navigation depends on the State extra.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的抵用券
 */
public class My_VoucherActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, View.OnClickListener {

    /**
     * success and message are written by getdata() on worker threads and read on the UI thread
     * once the Handler message arrives.
     */
    Boolean success;// 接收json判断值
    String message;// 接受json message值
    AutoListView alv_vlist;// 自定下拉刷新listview
    ImageView iv_back;// 返回键
    /**
     * Scratch row that getdata() fills per parsed item.
     */
    Intent intent;//意图
    String state;//判断状态
    HashMap<String, String> hMap;
    String ticketid;
    SimpleAdapter adapter;
    View inflate;
    ProgressDialog dialog;
    ArrayList<HashMap<String, String>> dataList;
    /**
     * Replaced by each successful parse in getdata() and handed to the Handler as msg.obj, so the
     * UI thread appends the page rather than the worker.
     */
    ArrayList<HashMap<String, String>> pageList;// 最近一页数据

    /**
     * Offset passed to MY034. handler_data() and handle_datamore() each add 6, so it is 0 for the
     * first page, 6 after the first bind and 12 after one load-more.
     */
    int beginNum = 0;// 条数
    String businessId; //请求参数

    /**
     * These share the Handler with codes 0 and 1 sent by loadData(), so all four must stay
     * distinct.
     */
    final int HANDLE_TYPE = 10;// 成功
    final int HANDLE_ERROR = 13;// 错误

    @Override
    @SuppressWarnings("deprecation")
    protected View createSuccessView() {
        // handler_data() binds whatever dataList holds at this point and advances beginNum for the
        // next page.
        inflate = UIUtils.inflate(R.layout.activity_my_voucher);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        alv_vlist = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_vlist);
        iv_back.setOnClickListener(this);
        handler_data();
        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {
        // A new list on every load(), so rows from an earlier load are not carried over. Rows are
        // only appended to it afterwards.
        dataList = new ArrayList<HashMap<String, String>>();
        // State is compared in onClick() and onBackPressed() to choose where back navigation goes.
        state = this.getIntent().getStringExtra("State");
        // Fetches with beginNum as it stands, 0 on a first load. On failure pageList is not
        // appended and the loading page gets its error result.
        success = getdata();
        if (success) {
            dataList.addAll(pageList);
            return LoadingPager.LoadResult.SUCCESS;
        } else {
            return LoadingPager.LoadResult.ERROR;
        }
    }

    /*
     * handler 接收消息
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the Handler. Codes 0 and 1 come from loadData(),
            // HANDLE_TYPE from runnable, and HANDLE_ERROR from both.
            switch (msg.what) {
                case HANDLE_TYPE:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dataList.addAll((List<HashMap<String, String>>) msg.obj);
                    // Rebuilds the adapter over the grown list and advances beginNum by 6.
                    handler_data();
                    break;
                case 0:// 下拉刷新完成
                    alv_vlist.onRefreshComplete();
                    break;
                case 1:// 加载更多完成
                    dataList.addAll((List<HashMap<String, String>>) msg.obj);
                    handle_datamore();
                    break;
                case HANDLE_ERROR:
                    // Ends the load-more footer so another load can be triggered. The toast shows
                    // whatever message the last parsed response set.
                    alv_vlist.onLoadComplete();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(),
                            "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches a page at the current beginNum. On success it posts HANDLE_TYPE so the UI thread
     * appends the rows and rebinds through handler_data(); otherwise it posts HANDLE_ERROR.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            success = getdata();
            Message msg = handler.obtainMessage();
            if (success) {
                msg.what = HANDLE_TYPE;
                msg.obj = pageList;
            } else {
                msg.what = HANDLE_ERROR;
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * 加载更多时Handler
     */
    private void handle_datamore() {
        // These are the rows added by the last load, since beginNum still equals the row count
        // before it: with beginNum 6 and 12 rows now, size is 6.
        int size = dataList.size() - beginNum;
        // A count that is not a multiple of 6 means the last page came back short. For example, a
        // full page passes 6, and an empty page or 15 rows pass 2.
        if (size <= 0 || dataList.size() % 6 != 0) {
            size = 2;

        }
        alv_vlist.setResultSize(size);
        alv_vlist.onLoadComplete();
        adapter.notifyDataSetChanged();
        // Advanced after the list is updated, so the next onLoad() asks for the following offset.
        beginNum += 6;
    }

    private void handler_data() {
        // Row-map keys shown by the four text views of item_my_voucher, in matching order.
        String[] from = new String[]{"price", "name", "enddate",
                "ticketmemo"};
        int[] to = new int[]{R.id.tv_price, R.id.tv_name, R.id.tv_enddate,
                R.id.tv_ticketmemo};
        // A new adapter on each call. It holds dataList itself, so later appends followed by
        // notifyDataSetChanged() appear without rebinding.
        adapter = new MyAdapter(this, dataList, R.layout.item_my_voucher,
                from, to);

        alv_vlist.setAdapter(adapter);
        alv_vlist.setOnRefreshListener(this);
        alv_vlist.setOnLoadListener(this);
        // Tells the list how many rows the first bind holds.
        alv_vlist.setResultSize(dataList.size());
        beginNum += 6;
        alv_vlist.onRefreshComplete();
    }

    public class MyAdapter extends SimpleAdapter {

        private ViewHolder mHolder;

        public MyAdapter(Context context,
                         List<? extends Map<String, ?>> data, int resource,
                         String[] from, int[] to) {
            super(context, data, resource, from, to);

        }

        public class ViewHolder {
            ImageView iv_image;
            TextView tv_give;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // super.getView() fills the four mapped text fields. The holder kept in the view tag
            // caches the image and gift views, so recycled rows skip findViewById().
            View item = super.getView(position, convertView, parent);
            HashMap<String, String> hMap = dataList.get(position);
            if (item.getTag() == null) {
                mHolder = new ViewHolder();
                mHolder.iv_image = (ImageView) item.findViewById(R.id.iv_image);
                mHolder.tv_give = (TextView) item.findViewById(R.id.tv_give);
                item.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) item.getTag();
            }
            // The gift button shows only when give is exactly "1".
            if (!hMap.get("give").equals("1")) {
                mHolder.tv_give.setVisibility(View.GONE);
            } else {
                mHolder.tv_give.setVisibility(View.VISIBLE);
            }
            mHolder.tv_give.setTag(position);
            // A fresh listener on each bind captures this position, so a recycled view opens the
            // gift screen for the row it now shows.
            mHolder.tv_give.setOnClickListener(new View.OnClickListener() {

                                                   @Override
                                                   public void onClick(View v) {
                                                       Intent intent = new Intent(
                                                               My_VoucherActivity.this,
                                                               My_VoucherActivity_Present.class);
                                                       intent.putExtra("ticketId", dataList.get(position).get("ticketId"));
                                                       intent.putExtra("name", dataList.get(position).get("name"));
                                                       startActivity(intent);
                                                   }
                                               }

            );
            // Image paths from the response are prefixed with the http_path string resource.
            String url = getString(R.string.http_path)
                    + hMap.get("image");
            mHolder.iv_image.setTag(url);
            // 显示图片
            ImageLoader.getInstance()
                    .displayImage(url, mHolder.iv_image);
            return item;
        }

    }

    /**
     * 获取数据
     */
    private Boolean getdata() {

        try {
            // MY034 takes the row offset. A null or empty response returns false without changing
            // success or message.
            String json = new MY_Model(this).MY034(beginNum);
            LogCatUtil.e("MY034", "/" + json);
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            JSONObject jo = new JSONObject(json);
            // success and message are stored before the list is parsed. Rows are kept in pageList
            // and callers append them only when success is true.
            success = jo.getBoolean("success");
            message = jo.getString("message");

            // A missing key here or in any row throws JSONException, so the page returns false.
            // Rows parsed before the failing one are dropped.
            JSONArray ja = jo.getJSONArray("ticketcntList");
            ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < ja.length(); i++) {
                hMap = new HashMap<String, String>();
                JSONObject jo1 = ja.getJSONObject(i);
                hMap.put("price", jo1.getString("price"));
                hMap.put("enddate",
                        "有效期至：" + jo1.getString("enddate").substring(0, 10));
                hMap.put("used", jo1.getString("used"));
                hMap.put("image", jo1.getString("image"));
                hMap.put("ticketmemo", jo1.getString("ticketmemo"));
                hMap.put("name", jo1.getString("name"));
                hMap.put("tickettypeid", jo1.getString("tickettypeid"));
                hMap.put("price", jo1.getString("price"));
                hMap.put("useds", jo1.getString("useds"));
                hMap.put("ticketId", jo1.getString("ticketId"));
                hMap.put("give", jo1.getString("give"));
                page.add(hMap);
            }
            // pageList is replaced even when success is false, but callers append it only on true.
            pageList = page;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Returns the server's success flag, so a well-formed response with success false still
        // fails.
        return success;

    }

    /**
     * 调动线程刷新
     *
     * @param what 0 下拉刷新，1 加载更多
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Obtained before the switch; only codes 0 and 1 send it.
                final Message msg = handler.obtainMessage();
                switch (what) {
                    case 0:
                        try {
                            // Refresh neither refetches nor resets beginNum. After 700 ms it only
                            // signals the Handler to close the refresh header.
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        msg.what = 0;
                        handler.sendMessage(msg);
                        break;
                    case 1:
                        // getdata() parses the page on this worker thread. The rows are appended
                        // to dataList on the UI thread before handle_datamore().
                        if (getdata()) {
                            msg.what = 1;
                            msg.obj = pageList;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = HANDLE_ERROR;
                            handler.sendMessage(msg);
                        }
                        break;
                }
            }
        }).start();

    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        loadData(0);

    }

    // 加载更多
    @Override
    public void onLoad() {
        loadData(1);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled.
        switch (v.getId()) {
            // 点击返回
            case R.id.iv_back:
                // Same split as onBackPressed(): the marker State value returns to
                // My_Bribery_Money with the activities above it cleared; any other value uses
                // normal back handling.
                if (state.equals("lalala")) {
                    intent = new Intent(My_VoucherActivity.this, My_Bribery_Money.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // 跳转后清理掉Task栈
                    this.startActivity(intent);
                    this.finish();
                } else {
                    this.onBackPressed();
                }
                break;
        }
    }

    // 手机返回键
    @Override
    public void onBackPressed() {

        // With the marker State, My_Bribery_Money is brought forward with FLAG_ACTIVITY_CLEAR_TOP;
        // otherwise the caller receives RESULT_OK with an empty Intent. Both paths finish this
        // activity.
        if (state.equals("lalala")) {
            intent = new Intent(My_VoucherActivity.this, My_Bribery_Money.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 跳转后清理掉Task栈
            this.startActivity(intent);
        } else {
            this.setResult(Activity.RESULT_OK, new Intent());
        }

        this.finish();

    }

}
