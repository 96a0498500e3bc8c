/*
 * Lists HP012 news rows for the category passed in the intent's cateId and, on tap, opens either a
 * web page or a news detail screen. load() reads cateId and parses the first page, at offset plist
 * 0, straight into dataList. It must run before createSuccessView(), whose handle_data() binds
 * that list to AMyAdapter. Load-more fetches the next offset into a separate page list on a worker
 * thread; the handler appends the page, and handle_dataMore() updates the footer and advances
 * plist. AMyAdapter loads each row's icon through one shared ImageDownloader and matches each
 * result to its row by the URL stored as the image view's tag.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Maintain_HelperActivity extends BaseActivity implements AutoListView.OnRefreshListener,
    AutoListView.OnLoadListener {

  ImageView iv_back;

  TextView tv_title;
  AutoListView alv_list;

  View inflate;

  SimpleAdapter adapter;

  /**
   * 1 养车助手 3 金牌技师
   */
  int cateId;

  /**
   * 展示的数据
   */
  ArrayList<HashMap<String, String>> dataList;

  /**
   * 保存每一条数据
   */
  HashMap<String, String> tempMap;

  /**
   * Created by the first getView() call and then shared by every row.
   */
  ImageDownloader mDownloader;

  Boolean success;

  /**
   * Server message from the last parsed answer, shown in the error toast.
   */
  String message;
  private Handler handler;
  final int HANDLE_ERROR = 13;

  /**
   * Offset sent to HP012: 0 for load(), then 6, 12 and so on for each load-more. It advances only
   * after a successful page, so a failed load-more asks for the same offset again.
   */
  int plist = 0;

  /**
   * Number of rows in the last load-more page.
   */
  private int lastPageSize;

  public Home_Maintain_HelperActivity() {
    // Built without a Looper argument, so messages run on the constructing thread. Message 1
    // carries the fetched page in obj.
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 0:
            alv_list.onRefreshComplete();
            break;
          case 1:
            // The page joins the list here, on the UI thread: the ListView throws if a fetch changes it mid-layout.
            lastPageSize = ((ArrayList<HashMap<String, String>>) msg.obj).size();
            dataList.addAll((ArrayList<HashMap<String, String>>) msg.obj);
            handle_dataMore();
            break;
          case HANDLE_ERROR:
            alv_list.onLoadComplete();
            Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT)
                .show();
            break;
        }
      }
    };
  }

  /**
   * 获取 数据
   */
  private Boolean getData(ArrayList<HashMap<String, String>> rows) {
    // Appends to the caller's list. load() passes dataList itself, while load-more passes a fresh
    // page, so a JSON error during load-more leaves dataList untouched.
    try {
      String result = new HP_Model(this).HP012(plist, cateId);
      if (TextUtils.isEmpty(result)) {
        return false;
      }
      JSONObject jsonObject = new JSONObject(result);
      message = jsonObject.getString("message");
      success = jsonObject.getBoolean("success");
      JSONArray addList = jsonObject.getJSONArray("newsList");
      for (int i = 0; i < addList.length(); i++) {
        JSONObject add = addList.getJSONObject(i);
        HashMap<String, String> tempMap = new HashMap<String, String>();
        // Every key is read with getString, so a row that lacks any of them fails the whole answer
        // with a JSONException.
        tempMap.put("id", add.getString("id"));
        tempMap.put("title", add.getString("title"));
        tempMap.put("icon", add.getString("icon"));
        // Keeps only the first 10 characters. A shorter date is kept whole.
        String date = add.getString("date");
        tempMap.put("date", date.length() > 10 ? date.substring(0, 10) : date);
        tempMap.put("memo", add.getString("memo"));
        rows.add(tempMap);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }
    // With success false this returns false, even though the rows are already in the caller's
    // list.
    return success;
  }

  /**
   * 绑定 数据
   *
   */
  private void handle_data() {

    // Keys pair with the view ids below by index. icon is not among them; getView() loads the icon
    // separately.
    String[] sth = new String[] {
        "title", "date"
    };// 定义Map的键名
    int[] resId = new int[] {
        R.id.tv_title, R.id.tv_date
    };// 定义控件键值id
    /* 绑定数据 */
    adapter = new AMyAdapter(this, dataList, R.layout.item_home_maintain_helper, sth, resId);
    alv_list.setAdapter(adapter);
    /* 绑定 点击事件 */
    alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and id -1 are not data rows. Other positions shift down by one, so position 1
        // opens dataList row 0.
        if (position == 0) {
          return;
        }
        if (id == -1) {
          return;
        }
        position = position - 1;
        if (position < dataList.size()) {
          Intent intent = new Intent();
          Bundle bl = new Bundle();
          tempMap = dataList.get(position);
          // Category 1 opens the row's memo as a url in OpenWeb; every other category opens
          // Zixunxiangqing with the row id.
          if (cateId == 1) {
            intent.setClass(Home_Maintain_HelperActivity.this, OpenWeb.class);
            bl.putString("url", tempMap.get("memo"));
          } else {
            intent.setClass(Home_Maintain_HelperActivity.this, Zixunxiangqing.class);
            bl.putString("newsId", tempMap.get("id"));
          }
          intent.putExtras(bl);
          startActivity(intent);
        }
      }
    });

    // loading view
    alv_list.setOnRefreshListener(this);
    alv_list.setOnLoadListener(this);
    alv_list.setResultSize(dataList.size());
    // The first page counts as 6 rows, so the first load-more requests offset 6.
    plist += 6;
  }

  /**
   * adapter notify
   */
  private void handle_dataMore() {
    // Same page test as the first bind: a multiple of 6 reports 6, otherwise 2. For example, 18
    // rows gives 6 and 20 rows gives 2. An empty page also gives 2.
    int result_size = lastPageSize == 0 || dataList.size() % 6 != 0 ? 2 : 6;
    alv_list.setResultSize(result_size);
    alv_list.onLoadComplete();
    adapter.notifyDataSetChanged();
    plist += 6;
  }

  /**
   * read data from net
   */
  private void loadData(final int what) {// 0 刷新 1 加载更多
    new Thread(new Runnable() {

      @Override
      public void run() {
        // 获取 hanlder参数
        Message msg = handler.obtainMessage();
        switch (what) {
          // Refresh fetches nothing and sends message 0 at once; only load-more calls getData().
          case 0:
            msg.what = 0;
            handler.sendMessage(msg);
            break;
          case 1:
            // A separate page keeps the fetch off dataList until the handler appends it.
            ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();
            success = getData(page);
            if (success) {
              msg.what = 1;
              msg.obj = page;
            } else {
              msg.what = HANDLE_ERROR;
            }
            handler.sendMessage(msg);
            break;
        }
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

  @Override
  protected View createSuccessView() {
    inflate = UIUtils.inflate(R.layout.activity_home_maintain_helper);
    tv_title = (TextView) ViewUtils.findViewById(inflate, R.id.tv_title);
    iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
    alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
    String sTitle = "";
    // Titles exist only for cateId 1 and 3. Any other value, including the default 0 from load(),
    // leaves the title empty.
    switch (cateId) {
      case 1:
        sTitle = "养车助手";
        break;
      case 3:
        sTitle = "金牌技师";
        break;
    }

    tv_title.setText(sTitle);
    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    handle_data();
    return inflate;
  }

  /**
   * adapter
   */
  public class AMyAdapter extends SimpleAdapter {
    /**
     * Reused by every getView() call; it holds only the holder of the row being built.
     */
    private ViewHolder mHolder;

    public AMyAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
        String[] from, int[] to) {
      super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // super.getView() binds title and date from the keys given in handle_data(); this override
      // adds only the icon.
      View view = super.getView(position, convertView, parent);
      // The holder is stored as the row view's tag, so a recycled row reuses its ImageView lookup.
      if (view.getTag() == null) {
        mHolder = new ViewHolder();
        mHolder.img = (ImageView) view.findViewById(R.id.iv_pic);
        view.setTag(mHolder);
      } else {
        mHolder = (ViewHolder) view.getTag();
      }

      // The adapter position indexes dataList directly, with no shift here. The icon path is
      // appended to the http_path string resource.
      String urlStr = getString(R.string.http_path) + dataList.get(position).get("icon");

      // The tag records which URL this view now expects; a recycled view gets a new tag before its
      // old download finishes.
      mHolder.img.setTag(urlStr);
      // 多线程
      if (mDownloader == null) {
        mDownloader = new ImageDownloader();
      }
      // The no_pic placeholder stays until the callback sets the bitmap.
      mHolder.img.setImageResource(R.drawable.no_pic);
      mDownloader.imageDownload(urlStr, mHolder.img, getString(R.string.sdcard_path),
          Home_Maintain_HelperActivity.this, new OnImageDownload() {
            @Override
            public void onDownloadSucc(Bitmap bitmap, String currentUrl, ImageView imageView) {
              // The view is looked up again by URL instead of using the imageView argument, so a
              // row recycled for another URL does not get this bitmap.
              ImageView imgView_child =
                  (ImageView) alv_list.findViewWithTag(currentUrl);
              if (imgView_child != null && bitmap != null) {
                imgView_child.setImageBitmap(bitmap);
                // Clearing the tag stops a later callback for the same URL from finding this view.
                imgView_child.setTag("");
              }
            }
          });
      return view;
    }

    private class ViewHolder {
      ImageView img;

    }
  }

  @Override
  protected LoadingPager.LoadResult load() {
    Intent intent = getIntent();
    // A missing extra gives 0, which shows no title and opens news details on tap.
    cateId = intent.getIntExtra("cateId", 0);
    dataList = new ArrayList<HashMap<String, String>>();
    // Parses the first page straight into dataList while plist is still 0.
    success = getData(dataList);
    if (success) {
      return LoadingPager.LoadResult.SUCCESS;
    } else {
      return LoadingPager.LoadResult.ERROR;
    }
  }
}
