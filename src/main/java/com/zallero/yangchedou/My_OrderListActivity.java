/*
 * Lists the signed-in user's orders six at a time and opens an order's details when a row is
 * tapped. load() checks the "sign" shared preference; without it, load() opens the login screen
 * and finishes. Otherwise it clears orderList, fetches the page at offset plist through getData,
 * and copies pageList into orderList. createSuccessView binds a SimpleAdapter over orderList in
 * handle_data. Load-more runs getData on a worker thread and posts the page to the handler, which
 * appends it on the UI thread; refresh only waits and then stops the indicator.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: My_OrderListActivity
 * @Description: 我的订单
 */
public class My_OrderListActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    AutoListView listv;
    SimpleAdapter adapter;
    /**
     * Offset passed to MY005. The first load() requests 0, handle_data then moves it to 6, the
     * first load-more requests 6, and handle_dataMore moves it to 12.
     */
    int plist = 0;

    String message;

    final int HANDLE_ERROR = 13;

    TextView title_order;

    /**
     * 关闭Activity
     */
    ImageView iv_back;

    /**
     * Reassigned for each parsed row, so every row in pageList is its own map.
     */
    Map<String, String> tempMap;
    /**
     * The SimpleAdapter keeps this list object, so it is only changed in place with clear and
     * addAll, never reassigned.
     */
    List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
    /**
     * Replaced with a new list at the start of each getData, so a page already posted to the
     * handler is not altered by a later fetch.
     */
    List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
    /**
     * 图片加载
     */
    ImageDownloader mDownloader;
    View inflate;
    /**
     * Written from both load() and the load-more worker thread.
     */
    Boolean success;

    /**
     * Code 0 ends a refresh, code 1 appends the posted page and updates the footer, and
     * HANDLE_ERROR ends loading and shows the server message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    listv.onRefreshComplete();
                    break;
                case 1:
                    // The append happens on the UI thread, just before handle_dataMore calls
                    // notifyDataSetChanged.
                    orderList.addAll((List<Map<String, String>>) msg.obj);
                    handle_dataMore();
                    break;
                case HANDLE_ERROR:
                    listv.onLoadComplete();
                    Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT)
                            .show();
                    break;

            }
        }
    };

    private void handle_data() {
        // Only these five keys are shown in a row; "id" stays in the map to open the details
        // screen.
        String[] from = new String[]{"orderCode", "orderPrice", "businessName", "stateName", "createDate"};
        int[] to = new int[]{
                R.id.tv_order_num, R.id.tv_price, R.id.tv_bussiness_name, R.id.tv_service_state, R.id.tv_order_date
        };

        adapter = new SimpleAdapter(this, orderList, R.layout.item_my_order, from, to);
        listv.setAdapter(adapter);
        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows start at position 1, so position p maps to orderList entry p - 1. With more
                // than one order, position 0 and items with id -1 are ignored. Tapping position 3
                // opens the order at index 2, passing its "id" parsed as an int under "orderId".
                if (orderList.size() != 1) {
                    if (position == 0 || id == -1L) {
                        return;
                    }
                }

                if (position > 0 && orderList.size() > position - 1) {
                    Intent intent = new Intent(My_OrderListActivity.this, My_Order_DetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("orderId", Integer.parseInt(orderList.get(position - 1).get("id")));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            }
        });
        // Reports the full count of loaded orders to the list, unlike handle_dataMore, which
        // reports 2 or 6.
        listv.setResultSize(orderList.size());
        listv.setOnRefreshListener(this);
        listv.setOnLoadListener(this);
        plist += 6;
        listv.onRefreshComplete();
    }

    private void handle_dataMore() {
        int resultSize;
        // Page size is 6, so 20 loaded orders report 2 and 18 report 6 unless the last page was empty.
        if (orderList.size() % 6 != 0 || pageList.isEmpty()) {
            resultSize = 2;
        } else {
            resultSize = 6;
        }
        listv.setResultSize(resultSize);
        listv.onLoadComplete();
        adapter.notifyDataSetChanged();
        // Moves the offset past the page just appended.
        plist += 6;
    }

    /**
     * pageList is reset first, so every early return leaves it empty; an empty response or a
     * JSONException returns false.
     */
    private Boolean getData() {
        pageList = new ArrayList<Map<String, String>>();
        try {
            String str = new MY_Model(this).MY005(plist);
            LogCatUtil.e("我的订单", "/" + str);
            if (TextUtils.isEmpty(str))
                return false;
            JSONObject object = new JSONObject(str);
            // Kept for the HANDLE_ERROR toast.
            message = object.getString("message");
            // A missing "message", "success" or "orderList" key throws and yields false. Rows are
            // still collected when the server reports success as false.
            success = object.getBoolean("success");
            JSONArray orderArray = object.getJSONArray("orderList");// 获取订单列表数组
            int length = orderArray.length();
            LogCatUtil.e("orderList", "/" + orderList.size());
            // This fills pageList; callers append it to orderList. Only load() clears orderList, so load-more accumulates pages.
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = orderArray.getJSONObject(i);
                tempMap = new HashMap<String, String>();
                tempMap.put("id", jsonObject.getString("id"));
                tempMap.put("orderCode", jsonObject.getString("order_code"));
                tempMap.put("id", jsonObject.getString("id"));
                tempMap.put("orderPrice", jsonObject.getString("order_price"));
                tempMap.put("createDate", jsonObject.getString("create_date"));
                tempMap.put("state", jsonObject.getString("state"));
                tempMap.put("businessId", jsonObject.getString("business_id"));
                tempMap.put("businessLogin", jsonObject.getString("business_login"));
                tempMap.put("businessName", jsonObject.getString("business_name"));
                tempMap.put("stateName", jsonObject.getString("stateName"));

                pageList.add(tempMap);
            }

            // The server's success flag decides the result even when rows were parsed.
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the details screen keeps the offset and rebuilds the adapter over the
        // orders already loaded. handle_data then moves plist back to its current value.
        plist -= 6;
        handle_data();
    }

    /**
     * Refresh fetches nothing; it waits 700 ms and sends code 0. Load-more fetches a page and
     * posts pageList even on failure, but the error code leaves orderList unchanged.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = My_OrderListActivity.this.handler.obtainMessage();
                switch (what) {
                    case 0:// 刷新
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        msg.what = 0;
                        break;
                    case 1: // 加载更多
                        // Runs on the worker thread and writes success, message and pageList there
                        // before the handler reads pageList.
                        success = getData();
                        msg.obj = pageList;
                        if (success) {
                            msg.what = 1;
                        } else {
                            msg.what = HANDLE_ERROR;
                        }
                        break;

                }
                handler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * 继承接口，实现onRefresh和onLoad方法(下拉刷新和点击更多子类实现)
     */
    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoad() {
        loadData(1);
    }

    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_my_order_list);
        listv = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
        title_order = (TextView) ViewUtils.findViewById(inflate, R.id.title_order);
        title_order.setText("我的订单");
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_left);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handle_data();

        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {

        // The "sign" flag defaults to false. Without it, the login screen opens, this activity
        // finishes, and null is returned in place of a result.
        if (GetSharedData.GetData(My_OrderListActivity.this, "sign", false)) {
            // Clearing first makes this the first page again, and the page's rows are added before
            // success is checked.
            orderList.clear();
            success = getData();
            orderList.addAll(pageList);
            if (success) {
                return LoadingPager.LoadResult.SUCCESS;
            } else {
                return LoadingPager.LoadResult.ERROR;
            }
        }else {
            startActivity(new Intent(this, User_LoginActivity.class));
            finish();
            return null;
        }

    }

}
