/*
 * Fetches HP035 results into preferentialList and shows them in an AutoListView whose rows open a
 * business screen by id. load() must run before createSuccessView(), because handle_data() binds
 * the list that load() creates and fills. Later fetches run on worker threads started by
 * loadData(). They report back through the single handler built in the constructor, so the list,
 * the adapter and the footer change only on that handler's thread. startNum, success, message and
 * tempMap are fields shared by the worker threads and the UI callbacks.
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
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing HP035 results six rows at a time. Pull-to-refresh does not refetch; only
 * load-more calls the server, and its answer replaces preferentialList's rows.
 */
public class Home_Gallery_ListActivity extends BaseActivity implements AutoListView.OnRefreshListener,
    AutoListView.OnLoadListener {

  TextView tv_city;
  AutoListView alv_list;
  SimpleAdapter adapter;
  /**
   * Written by getData() and read back as its return value, so it holds the last server-side
   * success flag.
   */
  Boolean success;
  private Handler handler;
  /**
   * Advanced by 6 on the first bind and on each successful load-more. Only handle_datamore() reads
   * it, to tell whether the list grew past the rows already counted.
   */
  int startNum = 0;// datamore 其实的 row
  /**
   * Server message from the last parsed answer, shown in the HANDLE_ERROR toast. If a fetch fails
   * before parsing, it still holds the earlier value.
   */
  String message;
  final int HANDLE_ERROR = 13;
  final int HANDLE_refresh = 14;

  View inflate;

  ImageView iv_back;

  /**
   * 展示的数据
   */
  ArrayList<HashMap<String, String>> preferentialList;

  /**
   * 保存每一条数据
   */
  HashMap<String, String> tempMap;

  String logo;

  ImageDownloader mDownloader;

  /**
   * 处理 网络 获取 的 数据
   */
  public Home_Gallery_ListActivity() {
    // Built without a Looper argument, so messages run on the thread that constructs the activity.
    // Message 0 closes the refresh header, 1 finishes a load-more, and HANDLE_ERROR closes the
    // footer.
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 0:
            alv_list.onRefreshComplete();
            break;
          case 1:
            handle_datamore();
            break;
          case HANDLE_ERROR:
            alv_list.onLoadComplete();
            Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT)
                .show();
            break;
          case HANDLE_refresh:
            handle_data();
            break;
        }
      }
    };
  }

  /**
   * 绑定 数据
   *
   */
  private void handle_data() {

    // SimpleAdapter pairs these keys with the view ids below by index, so both arrays must keep
    // the same order and length.
    String[] sth = new String[] {
        "logo", "name", "link_address", "distance", "picc", "cnt"
    };// 定义Map的键名
    int[] resId = new int[] {
        R.id.iv_icon, R.id.tv_name, R.id.tv_business_name, R.id.tv_distance, R.id.tv_picc,
        R.id.tv_order_cnt
    };// 定义控件键值id
    /* 绑定数据 */
    adapter = new SimpleAdapter(this, preferentialList, R.layout.item_sale_sanbao, sth, resId);
    alv_list.setAdapter(adapter);
    /* 绑定 点击事件 */
    alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one, so position 0 is never a data row. A tap on it, or
        // past the last row, does nothing; position 3 opens row 2.
        position = position - 1;
        if (position >= 0 && position < preferentialList.size()) {
          tempMap = preferentialList.get(position);
          Intent intent = new Intent();
          Bundle bl = new Bundle();
          intent.setClass(Home_Gallery_ListActivity.this, Find_Coupon_maintain_BusinessActivity.class);
          String businnessId = tempMap.get("id");
          bl.putString("businessId", businnessId);
          intent.putExtras(bl);
          startActivity(intent);
        }
      }
    });

    // loading view
    alv_list.setOnRefreshListener(this);
    alv_list.setOnLoadListener(this);
    alv_list.setResultSize(preferentialList.size());
    // The first batch counts as one page of 6, so the first load-more compares the list size
    // against 6.
    startNum += 6;
  }

  /**
   * 获取 数据
   */
  private Boolean getData() {
    // Rows gather in this local list, so preferentialList is touched only once, by addRows(),
    // after the whole answer has parsed.
    final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    try {
      String result = new HP_Model(this).HP035();
      if (TextUtils.isEmpty(result)) {
        return false;
      }
      JSONObject jsonObject = new JSONObject(result);
      message = jsonObject.getString("message");
      success = jsonObject.getBoolean("success");
      JSONArray addList = jsonObject.getJSONArray("addList");
      for (int i = 0; i < addList.length(); i++) {
        JSONObject add = addList.getJSONObject(i);
        tempMap = new HashMap<String, String>();
        // Only id is read with optString, so it alone may be absent. It is kept for the tap
        // handler and is not shown.
        tempMap.put("id", add.optString("id"));
        // getString throws when the key is missing, which fails the whole call. Rows read
        // before that row are dropped too.
        tempMap.put("name", add.getString("name"));
        // doubleCutOut() divides by 1000 and keeps two decimals, so 2500 is shown as 2.50.
        tempMap.put("distance", doubleCutOut(add.getDouble("distance")));
        tempMap.put("link_address", add.getString("link_address"));
        tempMap.put("logo", add.getString("logo"));
        tempMap.put("level", add.getString("level"));
        tempMap.put("picc", add.getString("picc"));
        // cnt is inserted into the already_sell_num string resource with String.format before
        // display.
        tempMap.put("cnt", String.format(getString(R.string.already_sell_num), add.getString("cnt")));
        rows.add(tempMap);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }
    // Reached only when every row has parsed. addRows() runs before success is returned, so an
    // answer with success false still delivers its rows.
    addRows(rows);
    return success;
  }

  private void addRows(final ArrayList<HashMap<String, String>> rows) {
    // On load()'s call no adapter exists yet, so the list is filled directly. Once bound, the
    // change is posted to the handler, so the adapter's list changes only on the handler's thread.
    if (adapter == null) {
      preferentialList.addAll(rows);
      return;
    }
    // This post is queued before loadData() sends message 1 on the same handler, so the
    // replacement runs before handle_datamore() measures the list.
    handler.post(new Runnable() {
      @Override
      public void run() {
        // HP035 has no paging: each answer is the whole list, so a load-more's rows replace the shown ones.
        preferentialList.clear();
        preferentialList.addAll(rows);
        adapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * adapter notify
   */
  private void handle_datamore() {
    // A total that is a multiple of 6 past startNum reports a full page (6); any other total, or
    // an empty last page, reports 2. For example, 12 rows gives 6 and 14 rows gives 2.
    int result_size = preferentialList.size() % 6 != 0 || preferentialList.size() <= startNum ? 2 : 6;
    alv_list.setResultSize(result_size);
    alv_list.onLoadComplete();
    adapter.notifyDataSetChanged();
    // Counts one more page even when the answer added no rows.
    startNum += 6;
  }

  /**
   * read data from net
   */
  private void loadData(final int what) {// 0 刷新 1 加载更多
    // The worker only fetches and picks a message code; all view work waits until the handler
    // receives the message.
    new Thread(new Runnable() {

      @Override
      public void run() {
        // 获取 hanlder参数
        Message msg = handler.obtainMessage();
        switch (what) {
          case 0:
            try {
              // Refresh fetches nothing. It waits 700 ms and then sends message 0, which only
              // closes the refresh header.
              Thread.sleep(700);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            msg.what = 0;
            break;
          case 1:
            // Stores getData()'s returned value, which is false on an empty answer or a JSON
            // error.
            success = getData();
            if (success) {
              msg.what = 1;
            } else {
              msg.what = HANDLE_ERROR;
            }
            break;
        }
        /* 发消息 */
        handler.sendMessage(msg);
      }
    }).start();
  }

  @Override
  public void onLoad() {
    loadData(1);
  }

  @Override
  public void onRefresh() {
    loadData(0);
  }

  private String doubleCutOut(Double doubleValue) {
    // Values under 1 lose their leading zero with this pattern: 500 gives ".50" (3 characters),
    // which becomes "0.50". 2500 gives "2.50", which is left unchanged.
    DecimalFormat df = new DecimalFormat("###.00");
    String distance = df.format(doubleValue / 1000);
    if (distance.length() == 3)
      distance = "0" + distance;
    return distance;
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected View createSuccessView() {
    inflate = UIUtils.inflate(R.layout.activity_home__gallery__list);
    tv_city = (TextView) ViewUtils.findViewById(inflate, R.id.tv_city);

    alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);

    iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // Needs preferentialList from load(); binding also sets the first result size and advances
    // startNum.
    handle_data();

    return inflate;
  }

  /**
   * 获得加载的服务端的数据
   */
  @Override
  protected LoadingPager.LoadResult load() {
    // A fresh list for this load. No adapter exists yet, so addRows() fills it directly on this
    // call.
    preferentialList = new ArrayList<HashMap<String, String>>();
    if (getData()) {
      return LoadingPager.LoadResult.SUCCESS;
    } else {
      return LoadingPager.LoadResult.ERROR;
    }
  }
}
