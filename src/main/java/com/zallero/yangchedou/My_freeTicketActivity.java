/*
 * Lists the user's free tickets from the MY058 call and lets the user open a ticket's QR image in
 * ImagePagerActivity. load() runs getData and copies loadedTickets into a new ticketList, and
 * createSuccessView binds MyAdapter over it through handle_data. Pull-to-refresh only waits 700 ms
 * on a worker thread and closes the refresh indicator. Load-more fetches the whole list again, and
 * the Handler swaps it into ticketList on the main thread. Leaving through the back key or the
 * back arrow returns RESULT_OK to the caller.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zallero.yangchedou.model.MY_Model;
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

public class My_freeTicketActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {

    /**
     * Not written by getData or getView; each keeps the row it is working on in a local map.
     */
    HashMap<String, String> ticketMap;
    /**
     * Backs the adapter. The Handler clears and refills this same object, so notifyDataSetChanged
     * is enough; only load() makes a new instance.
     */
    ArrayList<HashMap<String, String>> ticketList;
    // Rows parsed by the last successful getData call.
    ArrayList<HashMap<String, String>> loadedTickets;

    //服务器返回信息
    String message;
    //服务器返回成功码
    boolean success;

    AutoListView alv_list;
    SimpleAdapter adapter;
    ImageDownloader mDownloader;

    View inflate;

    //-----------返回按钮----------
    ImageView iv_back;

    //--网络错误
    final int HANDLE_ERROR = 0x00d;
    /**
     * Grows by 6 each time handle_data runs.
     */
    int plist = 0;
    /**
     * Runs on the main thread, where the Handler was created. It handles refresh completion (0),
     * load-more completion (1) and network errors.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A refresh fetches nothing, so only the indicator is closed and ticketList
                    // stays as it was.
                    alv_list.onRefreshComplete();
                    break;
                case 1:
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> newTickets = (ArrayList<HashMap<String, String>>) msg.obj;
                    // MY058 has no paging: each answer is the whole list, so it replaces the rows
                    ticketList.clear();
                    ticketList.addAll(newTickets);
                    adapter.notifyDataSetChanged();
                    alv_list.onLoadComplete();
                    // The value passed is 0 for an empty list and 2 otherwise, not the row count:
                    // 5 tickets gives 2.
                    alv_list.setResultSize(ticketList.isEmpty() ? 0 : 2);
                    break;
                case HANDLE_ERROR:
                    alv_list.onLoadComplete();
                    // message is null until a response has been parsed, so the toast then ends
                    // with "null"; after an empty response it shows the earlier message.
                    Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }

    };


    @Override
    public void onBackPressed() {
        // The empty Intent carries no data; the back arrow also comes through here, so both ways
        // out report RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Parses the rows into loadedTickets and returns the server's success flag. Returns false on an empty
     * response or on any JSON error. Every ticket field is read with getString, so one missing key
     * makes the whole parse fail.
     */
    private boolean getData() {
        MY_Model my_Model = new MY_Model(this);
        String strJson = my_Model.MY058();
        LogCatUtil.e("MY058", "/" + strJson);

        if (TextUtils.isEmpty(strJson)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(strJson);
            // success is stored before message is read, so a reply without message still changes
            // the success field even though getData returns false.
            success = obj.getBoolean("success");
            message = obj.getString("message");
            JSONArray ticketArray = obj.getJSONArray("freeTicketList");
            // Rows go into a local list, and loadedTickets is assigned only after the whole array
            // parses, so a JSON error leaves the previous loadedTickets in place, or null if no
            // parse has completed.
            ArrayList<HashMap<String, String>> newTickets = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < ticketArray.length(); i++) {
                JSONObject object = ticketArray.getJSONObject(i);
                System.out.println(object.toString());
                HashMap<String, String> ticketMap = new HashMap<String, String>();
                ticketMap.put("name", object.getString("name"));
                ticketMap.put("business_name", object.getString("business_name"));
                ticketMap.put("business_phone", object.getString("business_phone"));

                ticketMap.put("get_date", object.getString("get_date"));
                ticketMap.put("getend_date", object.getString("getend_date"));
                ticketMap.put("qr_code", object.getString("qr_code"));
                ticketMap.put("qr_pic", object.getString("qr_pic"));

                newTickets.add(ticketMap);

            }
            loadedTickets = newTickets;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return success;

    }

    private void handle_data() {

        // from and to pair by index: getend_date shows in tv_time and get_date in tv_create_date;
        // the QR image is set in MyAdapter.getView.
        String[] from = new String[]{"name", "business_name", "business_phone", "getend_date", "get_date"};
        int[] to = new int[]{R.id.tv_name, R.id.tv_business, R.id.tv_phone, R.id.tv_time, R.id.tv_create_date};
        adapter = new MyAdapter(this, ticketList, R.layout.item_ticket_list, from, to);

        alv_list.setAdapter(adapter);

        // Row taps do nothing; only the QR image inside a row reacts, through the listener set in
        // getView.
        alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        alv_list.setOnRefreshListener(My_freeTicketActivity.this);
        alv_list.setOnLoadListener(My_freeTicketActivity.this);
        // Unlike in the collect screen, onRefreshComplete is not called here; the Handler calls it
        // after a refresh.
        alv_list.setResultSize(ticketList.size());
        plist += 6;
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
            View v = super.getView(position, convertView, parent);

            // Reads this position's row into a local map used by the click handler below.
            final HashMap<String, String> ticketMap = ticketList.get(position);
            // The row view's tag holds the ViewHolder, so a recycled convertView skips
            // findViewById; a new view has no tag yet.
            if (v.getTag() == null) {
                mHolder = new ViewHolder();
                mHolder.iv_image = (ImageView) v.findViewById(R.id.iv_image);
                v.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) v.getTag();
            }
            String url = getString(R.string.http_path) + ticketMap.get("qr_pic");
            // Tagging the ImageView with the url lets the download callback check that the view
            // still wants this image.
            mHolder.iv_image.setTag(url);
            if (mDownloader == null) {
                mDownloader = new ImageDownloader();
            }
            // The placeholder goes in first, so a recycled row does not show the previous row's QR
            // image while the new one loads.
            mHolder.iv_image.setImageResource(R.drawable.no_pic);
            mDownloader.imageDownload(url, mHolder.iv_image,
                    getString(R.string.sdcard_path), My_freeTicketActivity.this, new OnImageDownload() {

                        @Override
                        public void onDownloadSucc(Bitmap bitmap, String url,
                                                   ImageView iv) {
                            // Looks the view up by url tag, because the row may have been recycled
                            // for another url by the time the download ends; if no view carries
                            // this url, the bitmap is dropped.
                            ImageView iv1 = (ImageView) alv_list
                                    .findViewWithTag(url);
                            if (iv1 != null) {
                                iv1.setImageBitmap(bitmap);
                                iv1.setTag("");
                            }
                        }
                    });
            // 记下本行的二维码图片，点击时打开的是这一行的图片
            final String qrPic = ticketMap.get("qr_pic");
            // The listener is set again on every getView call, so a recycled view opens the QR
            // image of the row it now shows.
            mHolder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] urls = new String[1];
                    urls[0] = qrPic;
                    imageBrower(1, urls);
                }
            });
            return v;
        }
    }

    private void imageBrower(int i, String[] strings) {
        // Sends the url array as image_urls and i as image_index to ImagePagerActivity.
        Intent intent = new Intent(My_freeTicketActivity.this,
                ImagePagerActivity.class);
        intent.putExtra("image_urls", strings);
        intent.putExtra("image_index", i);
        startActivity(intent);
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

    private void loadData(final int what) {
        // Run the loading task in a separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                // obtainMessage ties the Message to handler, so sendMessage delivers it on the
                // main thread.
                final Message msg = handler.obtainMessage();
                switch (what) {
                    case 0:
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // A refresh never calls getData; it reports what 0 with no rows after the
                        // wait.
                        msg.what = 0;
                        break;
                    case 1:
                        // Load-more writes the shared success field and sends either the new rows
                        // or HANDLE_ERROR.
                        success = getData();
                        if (success) {
                            msg.what = 1;
                            msg.obj = loadedTickets;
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
        // handle_data reads ticketList.size(), so ticketList must already be non-null here, which
        // load() ensures.
        inflate = UIUtils.inflate(R.layout.activity_my_free_ticket);
        //返回按钮
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the back arrow through onBackPressed gives the caller RESULT_OK here
                // too.
                My_freeTicketActivity.this.onBackPressed();
            }
        });
        handle_data();
        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {
        // A new list is needed first; the rows parsed by getData are added to it.
        ticketList = new ArrayList<HashMap<String, String>>();
        success = getData();
        // loadedTickets is added only on success, because getData assigns it only after a complete
        // parse; on failure ticketList stays empty.
        if (success) {
            ticketList.addAll(loadedTickets);
            return LoadingPager.LoadResult.SUCCESS;
        } else {
            return LoadingPager.LoadResult.ERROR;
        }
    }

}
