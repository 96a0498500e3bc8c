/*
 * Lists car maintenance tips fetched from the server and opens a tapped tip's link in OpenWeb.
 * load calls getData, which parses the HP013 response into noticeList and reports SUCCESS or ERROR
 * to LoadingPager; createSuccessView then inflates the layout and binds that list, so it relies on
 * load having filled noticeList. MyAdapter shows each row's title and date through SimpleAdapter
 * and fetches the row's picture asynchronously, using the picture URL as a view tag to find the
 * row again when the download finishes.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zallero.yangchedou.base.BaseActivity;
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

/*
 * 车的保养提示类
 */
public class Home_NoticeActivity extends BaseActivity {
    View inflate;
    ImageView iv_back;
    ListView lv_list;
    String message;
    Boolean success;
    /**
     * Each map holds title, picture, date and url, the last taken from the item's memo field;
     * getData replaces the whole list on each call.
     */
    ArrayList<HashMap<String, String>> noticeList;
    /**
     * Created on the first getView call and shared by every row.
     */
    ImageDownloader mDownloader;

    private void handle_data() {
        // Only title and date are bound to text views; picture is loaded by MyAdapter and url is
        // used only on click.
        String[] from = {"title", "date"};
        SimpleAdapter adapter = new MyAdapter(this, noticeList, R.layout.item_home_maintain_helper, from,
                new int[]{R.id.tv_title, R.id.tv_date});
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myintent = new Intent(Home_NoticeActivity.this, OpenWeb.class);
                Bundle bundle = new Bundle();
                // position indexes noticeList directly because the adapter is built on that same
                // list with no extra rows.
                bundle.putString("url", noticeList.get(position).get("url"));
                myintent.putExtras(bundle);
                startActivity(myintent);
            }
        });
    }

    /**
     * Returns the server's success flag only when the response is non-empty and every item has all
     * four keys; a missing key throws JSONException and the result becomes false.
     */
    private Boolean getData() {
        Boolean b;
        try {
            HP_Model hp_Model = new HP_Model(this);
            String rev = hp_Model.HP013();//获取温馨提示数据
            if (!TextUtils.isEmpty(rev)) {
                JSONObject obj = new JSONObject(rev);
                message = obj.getString("message");
                success = obj.getBoolean("success");//解析获取是否获取数据
                JSONArray firstList = obj.getJSONArray("newList");
                int mainListCount = firstList.length();
                noticeList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < mainListCount; i++) {
                    JSONObject oj = firstList.getJSONObject(i);
                    HashMap<String, String> tempMap = new HashMap<String, String>();
                    tempMap.put("title", oj.getString("title"));//标题
                    tempMap.put("picture", oj.getString("picture"));//图片
                    tempMap.put("date", oj.getString("date"));//日期
                    // The link lives in the item's memo field but is stored under url, the key the
                    // click handler reads.
                    tempMap.put("url", oj.getString("memo"));//网址
                    noticeList.add(tempMap);
                }
            } else {
                b = false;
                return b;
            }
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        b = false;
        return b;
    }

    /**
     * 主体部分的view
     */
    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_home_notice);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        lv_list = (ListView) ViewUtils.findViewById(inflate, R.id.lv_list);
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
     * 读取数据
     */
    @Override
    protected LoadingPager.LoadResult load() {
        // An ERROR result tells LoadingPager to skip createSuccessView, so handle_data never sees
        // an unfilled list.
        success = getData();
        return success ? LoadingPager.LoadResult.SUCCESS : LoadingPager.LoadResult.ERROR;
    }

    public class MyAdapter extends SimpleAdapter {

        private ViewHolder mHolder;

        public MyAdapter(Context context, List<? extends Map<String, ?>> data,
                         int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            view = super.getView(position, convertView, parent);
            // A new row has no tag yet and gets a holder; a recycled row already carries its
            // holder, so findViewById runs once per row view.
            if (view.getTag() == null) {
                mHolder = new ViewHolder();
                mHolder.img = (ImageView) view.findViewById(R.id.iv_pic);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            // The full URL is the http_path string plus the item's picture value, and it is also
            // the tag used to find this ImageView when the download finishes.
            String url = getString(R.string.http_path) + noticeList.get(position).get("picture");
            mHolder.img.setTag(url);

            if (mDownloader == null) {
                mDownloader = new ImageDownloader();
            }
            // The placeholder is set before each download so a recycled row does not keep the
            // previous item's picture.
            mHolder.img.setImageResource(R.drawable.no_pic);
            mDownloader.imageDownload(url, mHolder.img,
                    getString(R.string.sdcard_path), Home_NoticeActivity.this,
                    new OnImageDownload() {
                        @Override
                        public void onDownloadSucc(Bitmap mBitmap,
                                                   String c_url, ImageView mimageView) {
                            // If the row was recycled for another item, its tag no longer matches
                            // c_url, the lookup returns null and the bitmap is dropped instead of
                            // landing in the wrong row.
                            ImageView imageView = (ImageView) lv_list
                                    .findViewWithTag(c_url);
                            if (imageView != null && mBitmap != null) {
                                imageView.setImageBitmap(mBitmap);
                                // Clearing the tag stops this view from matching the same URL in
                                // later lookups.
                                imageView.setTag("");
                            }
                        }
                    });
            return view;

        }

        private class ViewHolder {
            ImageView img;
        }
    }
}
