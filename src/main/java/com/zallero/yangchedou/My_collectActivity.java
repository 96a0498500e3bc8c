/*
 * Shows the user's saved businesses in an AutoListView and lets the user open one or remove it.
 * load() fetches the MY016 list through getData into a new businessList, and createSuccessView
 * binds MyAdapter over that list through handle_data. Pull-to-refresh and load-more each run
 * getData on a worker thread through loadData, and the Handler then replaces businessList's
 * contents on the main thread; a refresh also rebuilds the adapter and its listeners. The worker
 * threads, the Handler and the adapter share the fields businessList, fetchedList, message,
 * success and tempMap. A long press sends an HP021 delete on another thread and then drops the row
 * locally.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 *
 */
public class My_collectActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {
    /**
     * Scratch map for the row being parsed in getData and the row being drawn in getView; each
     * assignment overwrites it, so it holds no lasting state.
     */
    HashMap<String, String> tempMap;
    /**
     * The list the adapter shows. The Handler clears and refills this same object instead of
     * replacing it, so the adapter keeps pointing at the live rows; only load() makes a new
     * instance.
     */
    ArrayList<HashMap<String, String>> businessList;
    /**
     * Rows parsed by the last getData call; callers add them to businessList.
     */
    ArrayList<HashMap<String, String>> fetchedList;
    //服务器返回信息
    String message;
    //服务器返回成功码
    Boolean success;
    AutoListView alv_list;
    SimpleAdapter adapter;
    ImageDownloader mDownloader;
    View inflate;
    /**
     * Grows by 6 each time handle_data or handle_dataMore runs.
     */
    int plist = 0;
    //-----------返回按钮----------
    ImageView iv_back;
    //--网络错误
    final int HANDLE_ERROR = 0x00d;
    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * may touch alv_list and the adapter while loadData posts to it from worker threads.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A refresh replaces businessList with the fetched rows, if any, and rebuilds
                    // the adapter over it.
                    if (msg.obj != null) {
                        // When obj is null (failed refresh) the current rows are kept, but
                        // handle_data still runs so the refresh indicator is closed.
                        businessList.clear();
                        businessList.addAll((List<HashMap<String, String>>) msg.obj);
                    }
                    handle_data();
                    break;
                case 1:
                    // MY016 has no paging: each answer is the whole list, so it replaces the rows
                    businessList.clear();
                    businessList.addAll((List<HashMap<String, String>>) msg.obj);
                    handle_dataMore();
                    break;
                case HANDLE_ERROR:
                    // Only load-more sends this; a failed refresh arrives as what 0 with a null
                    // obj and shows no toast. message is null until a response has been parsed, so
                    // the toast then ends with "null".
                    alv_list.onLoadComplete();
                    Toast.makeText(getApplicationContext(), "网络获取失败\n" + message,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    String targetId;
    /**
     * Used only as a Runnable: each confirmed removal wraps it in a new Thread, because a second
     * start() on this same Thread would throw IllegalThreadStateException.
     */
    Thread delete_collect = new Thread(new Runnable() {
        @Override
        public void run() {
            delete_collect();
        }
    });

    //加载更多完成后处理数据
    private void handle_dataMore() {
        int resultSize;
        // Passes 2 when the row count is not a multiple of 6 and 6 when it is: 8 rows gives 8 % 6
        // = 2, so 2; 12 rows, or an empty list, gives 6.
        if (businessList.size() % 6 != 0) {
            resultSize = 2;
        } else {
            resultSize = 6;
        }
        alv_list.setResultSize(resultSize);//获得的条数
        alv_list.onLoadComplete();
        // notifyDataSetChanged is enough here because the adapter already wraps businessList,
        // whose contents the Handler has just replaced.
        adapter.notifyDataSetChanged();

        plist += 6;
    }

    //刷新完成后处理数据
    private void handle_data() {

        // Runs after load() and again after every refresh, so each call builds a new MyAdapter and
        // re-registers every listener. from and to pair by index: target_name goes to R.id.name,
        // address to tv_buss and phone to tv_num; the logo is set in MyAdapter.getView.
        String[] from = new String[]{"target_name", "address", "phone"};
        int[] to = new int[]{R.id.name, R.id.tv_buss,
                R.id.tv_num};
        adapter = new MyAdapter(this,
                businessList, R.layout.item_collect, from, to);
        alv_list.setAdapter(adapter);
        alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List positions are one ahead of businessList, so position p reads
                // businessList.get(p - 1) and position 0 opens nothing; with 3 rows, position 3
                // passes size >= position and opens businessList.get(2).
                if ((businessList.size() == 1 && position == 1)
                        || (position != 0 && id != -1 && businessList.size() >= position)) {
                    // A category containing 洗车 opens the wash-car detail screen and any other
                    // category opens the upkeep detail screen; both get the same two extras.
                    if (businessList.get(position - 1).get("category")
                            .contains("洗车")) {
                        if (position - 1 < businessList
                                .size()) {
                            Intent intent = new Intent(
                                    My_collectActivity.this,
                                    BusineDetailWashCarActivity.class);
                            Bundle bundle = new Bundle();
                            // target_id must parse as a long, or Long.valueOf throws
                            // NumberFormatException.
                            bundle.putLong("businessId",
                                    Long.valueOf(businessList
                                            .get(position - 1).get("target_id")));
                            bundle.putString("businessName", businessList
                                    .get(position - 1).get("target_name"));
                            intent.putExtras(bundle);
                            My_collectActivity.this.startActivity(intent);// 进入到商家的洗车服务详情

                        }
                    } else {
                        if (position - 1 < businessList
                                .size()) {
                            Intent intent = new Intent(
                                    My_collectActivity.this,
                                    BusineDetailUpkeepActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("businessId",
                                    Long.valueOf(businessList
                                            .get(position - 1).get("target_id")));
                            bundle.putString("businessName", businessList
                                    .get(position - 1).get("target_name"));
                            intent.putExtras(bundle);
                            My_collectActivity.this.startActivity(intent);// 进入到商家的车辆保养服务详情

                        }
                    }
                }
            }
        });
        alv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Returning false for positions outside 1..size leaves the long press unconsumed,
                // and no dialog is shown.
                if (position < 1 || position > businessList.size()) {
                    return false;
                }
                new AlertDialog.Builder(My_collectActivity.this)
                        .setTitle("取消收藏")
                        .setMessage("是否取消收藏该商家")
                        .setIcon(R.drawable.icon_yangchedou)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // targetId is a field because delete_collect reads it on
                                        // another thread; it is set before that thread starts.
                                        targetId = businessList.get(position - 1).get("target_id");

                                        new Thread(delete_collect).start();
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // The local removal does not wait for or depend on the
                                        // HP021 result; delete_collect discards it.
                                        businessList.remove(position - 1);
                                        adapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }).create().show();

                return true;
            }

        });
        alv_list.setOnRefreshListener(My_collectActivity.this);
        alv_list.setOnLoadListener(My_collectActivity.this);
        // After a refresh the full row count is passed, unlike the 2-or-6 value that
        // handle_dataMore passes.
        alv_list.setResultSize(businessList.size());
        plist += 6;
        alv_list.onRefreshComplete();
    }

    public void delete_collect() {
        HP_Model hP_Model = new HP_Model(this);
        // Runs off the main thread; targetId must hold a numeric id or Long.parseLong throws
        // NumberFormatException.
        hP_Model.HP021(Long.parseLong(targetId));
    }

    /**
     * Fills a new fetchedList; callers add it to businessList. Returns false on an empty response
     * or any JSON error; otherwise it returns the server's success flag. Rows parsed before a JSON
     * error stay in fetchedList.
     */
    private Boolean getData() {
        // A new list on every call, so a Message already holding the previous fetchedList is not
        // changed by a later fetch.
        fetchedList = new ArrayList<HashMap<String, String>>();
        MY_Model mY_Model = new MY_Model(this);
        // MY016 takes no paging argument, so every call returns the whole list.
        String strJson = mY_Model.MY016();
        System.out.println(strJson);
        if (TextUtils.isEmpty(strJson)) {
            // An empty response returns before message or success are read, so both keep their
            // previous values.
            return false;
        }
        try {
            JSONObject obj = new JSONObject(strJson);
            message = obj.getString("message");
            success = obj.getBoolean("success");
            JSONArray businessArray = obj.getJSONArray("businessList");
            for (int i = 0; i < businessArray.length(); i++) {
                JSONObject object = businessArray.getJSONObject(i);
                tempMap = new HashMap<String, String>();
                // target_id, target_name, phone and category use getString, so a missing key
                // throws JSONException and the call returns false; logo and address use optString,
                // which gives an empty string for a missing key.
                tempMap.put("target_id", object.getString("target_id"));
                tempMap.put("target_name", object.getString("target_name"));
                tempMap.put("logo", object.optString("logo"));
                tempMap.put("address", object.optString("address"));
                tempMap.put("phone", object.getString("phone"));
                tempMap.put("category", object.getString("category"));

                fetchedList.add(tempMap);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // A well-formed reply with success false still leaves its parsed rows in fetchedList.
        return success;

    }

    //以千为单位保留两位小数，不足1时补前导0
    private String doubleCutOut(Double d) {
        // With this pattern, values under 1 get no digit before the point: 500 becomes 0.5 and
        // formats as ".50", length 3, so "0.50" is returned; 1500 gives "1.50" unchanged.
        DecimalFormat df = new DecimalFormat("###.00");
        String str = df.format(d / 1000.0);
        if (str.length() == 3) {
            return "0" + str;
        }
        return str;
    }


    public class MyAdapter extends SimpleAdapter {

        public MyAdapter(Context context, List<? extends Map<String, ?>> data,
                         int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        private class ViewHolder {
            ImageView iv_image;
        }

        private ViewHolder mHolder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds the three text fields; this override adds only the logo image.
            View v = super.getView(position, convertView, parent);

            tempMap = businessList.get(position);
            // The row view's tag holds the ViewHolder, so a recycled convertView skips
            // findViewById; a freshly inflated view has no tag yet.
            if (v.getTag() == null) {
                mHolder = new ViewHolder();
                mHolder.iv_image = (ImageView) v.findViewById(R.id.img_photo);
                v.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) v.getTag();
            }
            String url = getString(R.string.http_path)
                    + tempMap.get("logo");
            // Tagging the ImageView with its url lets the download callback find the view that
            // still wants this image.
            mHolder.iv_image.setTag(url);
            if (mDownloader == null) {
                mDownloader = new ImageDownloader();
            }
            // The placeholder goes in first, so a recycled row does not show the previous row's
            // logo while the new one loads.
            mHolder.iv_image.setImageResource(R.drawable.no_pic);
            mDownloader.imageDownload(url, mHolder.iv_image,
                    getString(R.string.sdcard_path), My_collectActivity.this,
                    new OnImageDownload() {

                        @Override
                        public void onDownloadSucc(Bitmap bitmap, String url,
                                                   ImageView iv) {
                            // Looks the view up by url tag instead of using the holder, because
                            // the row may have been recycled for another url by the time the
                            // download ends; if no view carries this url, iv1 is null and the
                            // bitmap is dropped.
                            ImageView iv1 = (ImageView) alv_list
                                    .findViewWithTag(url);
                            if (iv1 != null) {
                                iv1.setImageBitmap(bitmap);
                                iv1.setTag("");
                            }
                        }
                    });
            return v;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        loadData(1);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        loadData(0);
    }

    /**
     * what 0 is a refresh: it waits 700 ms, then calls getData. what 1 is a load-more: it calls
     * getData. Either way the Handler receives the result on the main thread.
     */
    private void loadData(final int what) {
        // Run the loading task in a separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                // obtainMessage ties the Message to handler, so sendMessage delivers it to
                // handleMessage on the main thread.
                final Message msg = handler.obtainMessage();
                switch (what) {
                    case 0:
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        msg.what = 0;
                        // On failure obj stays null, which the Handler reads as keeping the
                        // current rows.
                        if (getData()) {
                            msg.obj = fetchedList;
                        }
                        break;
                    case 1:
                        // Load-more stores the result in the shared success field and turns a
                        // failure into HANDLE_ERROR.
                        success = getData();
                        if (success) {
                            msg.what = 1;
                            msg.obj = fetchedList;
                        } else {
                            msg.what = HANDLE_ERROR;
                        }
                        break;
                }

                handler.sendMessage(msg);

            }
        }).start();
    }

    @Override
    protected View createSuccessView() {
        // handle_data reads businessList.size(), so businessList must already be non-null here,
        // which load() ensures.
        inflate = UIUtils.inflate(R.layout.activity_my_collect);
        //返回按钮
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                My_collectActivity.this.finish();
            }
        });
        handle_data();
        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {
        // A new list is made here, and getData's rows are then added to it.
        businessList = new ArrayList<HashMap<String, String>>();
        success = getData();
        // fetchedList is added even when success is false, so rows parsed before a failure reach
        // businessList while ERROR is still returned.
        businessList.addAll(fetchedList);
        if (success) {
            return LoadingPager.LoadResult.SUCCESS;
        } else {
            return LoadingPager.LoadResult.ERROR;
        }
    }
}
