/*
 * Shows the user's maintenance records as a list with photos, an optional supplementary item and
 * the comment state. load() fetches through getData, parses the JSON into MaintainRecord entries
 * held in datalist, and maps the success string to a LoadingPager result; createSuccessView then
 * inflates the layout and calls handle_data to attach MyAdapter. Pull-to-refresh, and every return
 * from another activity, refetch on a worker thread and post the raw response as message 223. The
 * handler parses that response on the UI thread and replaces datalist. MyAdapter reads datalist
 * directly, opens ImagePagerActivity when a photo is tapped, and opens CommentActivity when an
 * uncommented row is tapped.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.MaintainRecord;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * @ClassName: My_Maintain_PhotoActivity
 * @Description: 我的图片
 */
public class My_Maintain_PhotoActivity extends BaseActivity implements
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    /**
     * Assigned in createSuccessView; every handler case touches it, so messages must not arrive
     * before that view is built.
     */
    AutoListView alv_list;
    /**
     * MyAdapter reads this field on each call rather than keeping its own copy, so assigning a new
     * list here (message 223, getData) takes effect on the next notifyDataSetChanged.
     */
    private ArrayList<MaintainRecord> datalist = new ArrayList<MaintainRecord>();
    MyAdapter adapter;
    /**
     * True after onRefresh and false after onLoad; getData uses it to choose between replacing
     * datalist and appending to it. It starts false, so the first load() appends into the empty
     * list.
     */
    private boolean mIsStart = false;
    /**
     * Counter advanced by 6 each time a page is handled; the MY064 fetches in this class take no
     * offset.
     */
    int plist = 0;
    ImageView iv_back;

    /**
     * Holds getData's result; load() treats only the exact string "true" as success.
     */
    private String success;

    /**
     * Appended after the fixed text in the HANDLE_ERROR toast.
     */
    String message;

    /**
     * Kept distinct from the other message codes 0, 1 and 223 used by this handler.
     */
    final int HANDLE_ERROR = 13;
    View inflate;

    /**
     * Built on the activity's thread, so handleMessage runs there, and all changes to datalist and
     * the adapter in this switch happen on the UI thread. The worker threads in loadData and
     * onActivityResult only post messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This case carries the response fetched in onActivityResult or on refresh. An
                // empty string keeps the current list and only stops the refresh indicator.
                case 223:
                    String str = (String) msg.obj;
                    if (TextUtils.isEmpty(str)) {
                        alv_list.onRefreshComplete();
                        return;
                    }else {
                        // Clearing before parsing means an unparsable body or an empty result list
                        // leaves the screen empty rather than showing stale rows.
                        datalist.clear();
                        MaintainRecord record = JsonUtil.json2T(str,
                                MaintainRecord.class);
                        if (record != null && record.getResultList() != null) {
                            // Takes over the list inside the parsed record instead of copying it,
                            // so datalist is now that object.
                            datalist = (ArrayList<MaintainRecord>) record.getResultList();
                        }
                        adapter.notifyDataSetChanged();
                        alv_list.onRefreshComplete();
                    }
                    break;
                case 0:
                    handle_data();
                    break;
                case 1:
                    handle_dataMore();
                    break;
                case HANDLE_ERROR:
                    alv_list.onLoadComplete();
                    Toast.makeText(getApplicationContext(),
                            "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * @Title: handle_dataMore
     * @Description: (加载更多数据)
     */
    private void handle_dataMore() {
        int resultSize = 0;
        // Reports 2 when the row count is not a multiple of 6 and 6 otherwise; 14 rows give 2, 12
        // rows give 6.
        if (datalist.size() % 6 != 0) {
            resultSize = 2;
        } else {
            resultSize = 6;
        }
        alv_list.setResultSize(resultSize);
        alv_list.onLoadComplete();
        adapter.notifyDataSetChanged();
        // Moves plist on to the next page of 6.
        plist += 6;
    }

    /**
     * @Title: handle_data
     * @Description: (初始化数据)
     */
    private void handle_data() {
        // This runs from createSuccessView. Each call replaces the adapter and
        // advances plist by 6.
        adapter = new MyAdapter(this);
        alv_list.setAdapter(adapter);
        alv_list.setOnRefreshListener(this);
        // Load-more is switched off and only the refresh listener is registered, so this screen
        // gets new data only by refresh or by returning from another activity.
        alv_list.setLoadEnable(false);
        plist += 6;
        // Stops any refresh indicator still running when the adapter is replaced.
        alv_list.onRefreshComplete();
    }

    /**
     * @Title: getData
     * @Description: (获取数据)
     */
    private String getData() {
        // MY064 returns the raw JSON string. An empty result returns "", which load() maps to
        // ERROR because it is not "true".
        String str = new MY_Model(My_Maintain_PhotoActivity.this)
                .MY064();
        Log.e("My064", "/" + str);
        if (TextUtils.isEmpty(str))
            return "";
        MaintainRecord record = JsonUtil.json2T(str,
                MaintainRecord.class);
        // A body whose success is anything other than "true" leaves datalist untouched, but that
        // value is still returned.
        if (record.getSuccess().equals("true")) {
            // After a refresh the list is replaced; otherwise new rows are appended, so 6 existing
            // rows plus 6 fetched give 12.
            if (mIsStart) {
                datalist.clear();
                if (record.getResultList() != null)
                    datalist = (ArrayList<MaintainRecord>) record.getResultList();
            } else {
                if ((record.getResultList() != null && record.getResultList().size() != 0)) {
                    int size = record.getResultList().size();
                    for (int i = 0; i < size; i++) {
                        datalist.add(record.getResultList().get(i));
                    }
                }
            }
        }
        return record.getSuccess();
    }

    /**
     * Binds each MaintainRecord to one item_maintain_photo row; getCount and getItem read the
     * outer datalist directly.
     */
    public class MyAdapter extends BaseAdapter {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view and holder are inflated on every call and convertView is not used, so
            // the holder stored as the tag is never read back.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_maintain_photo, null);
            ViewHolder holder = new ViewHolder();
            holder.photo1 = (ImageView) view.findViewById(R.id.photo1);
            holder.photo2 = (ImageView) view.findViewById(R.id.photo2);
            holder.photo3 = (ImageView) view.findViewById(R.id.photo3);
            holder.ly_photo = (LinearLayout) view.findViewById(R.id.ly_photo);
            holder.tv_card_name = (TextView) view.findViewById(R.id.tv_card_name);
            holder.tv_createdata = (TextView) view
                    .findViewById(R.id.tv_createdata); // 时间
            holder.tv_memo = (TextView) view.findViewById(R.id.tv_memo);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name); // 名称
            holder.item_comment_tv = (TextView) view
                    .findViewById(R.id.item_comment_tv); // 评价
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone); // 电话
            holder.supplementary_ll = (LinearLayout) view
                    .findViewById(R.id.supplementary_ll);
            holder.supplementary_name_tv = (TextView) view
                    .findViewById(R.id.supplementary_name_tv);
            holder.supplementary_money_tv = (TextView) view
                    .findViewById(R.id.supplementary_money_tv);
            holder.supplementary_date_tv = (TextView) view
                    .findViewById(R.id.supplementary_date_tv);
            holder.linear_ll = (LinearLayout) view.findViewById(R.id.linear_ll);
            holder.tv_mileage = (TextView) view.findViewById(R.id.tv_mileage);


            // Each photo tag starts as "" and is overwritten with the relative path loaded into
            // that slot; a slot with no photo keeps "".
            holder.photo1.setTag("");
            holder.photo2.setTag("");
            holder.photo3.setTag("");
            view.setTag(holder);

            // 获得该条数据
            final MaintainRecord maintainRecord = datalist.get(position);
            holder.tv_name.setText(maintainRecord.getBusinessName());
            holder.tv_memo.setText(maintainRecord.getMemo());
            holder.tv_createdata.setText(maintainRecord.getCreateDate());
            holder.tv_card_name.setText(maintainRecord.getCardName());
            holder.tv_phone.setText(maintainRecord.getBusinessPhone());
            holder.tv_mileage.setText(maintainRecord.getMileage() + " km");

            // State "1" fills and shows the supplementary block, with "元" appended to the price.
            // State "0" hides it, and any other value leaves the layout's default visibility.
            if (maintainRecord.getState().equals("1")) {
                holder.supplementary_name_tv.setText(maintainRecord
                        .getSupplementaryName());
                holder.supplementary_money_tv.setText(maintainRecord
                        .getSupplementaryPrice() + "元");
                holder.supplementary_date_tv.setText(maintainRecord
                        .getSupplementaryDate());
                holder.supplementary_ll.setVisibility(View.VISIBLE);
            } else if (maintainRecord.getState().equals("0")) {
                holder.supplementary_ll.setVisibility(View.GONE);
            }
            //监听 是否已经评论
            if (maintainRecord.getCommentState() == 0) {
                holder.item_comment_tv.setText("等待评价");
                holder.linear_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(My_Maintain_PhotoActivity.this,
                                CommentActivity.class);
                        // Looks up the record by position when the click happens instead of using
                        // the maintainRecord captured at bind time.
                        intent.putExtra("comment", (Serializable) datalist.get(position));
                        startActivityForResult(intent, 10);
                    }
                });
            } else if (maintainRecord.getCommentState() == 1) {
                try {
                    holder.item_comment_tv.setText(URLDecoder.decode(maintainRecord.getCommentMemo(),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            LogCatUtil.e("pic_item", maintainRecord.getPic());

            // getPic holds relative paths separated by "|". Each path is prefixed with the
            // http_path string resource and loaded through Picasso at 80x80, center-cropped. For
            // "a.jpg|b.jpg", photo1 gets a.jpg, photo2 gets b.jpg and photo3 stays empty.
            if (maintainRecord.getPic().contains("|")) {
                holder.ly_photo.setVisibility(View.VISIBLE);

                // 以竖线分隔的多张图片，最多显示前三张
                String[] photoArrs = maintainRecord.getPic().split("\\|");
                if (photoArrs.length >= 1) {
                    Picasso.with(context)
                            .load(context.getString(R.string.http_path)
                                    + photoArrs[0]).resize(80, 80).centerCrop()
                            .into(holder.photo1);
                    holder.photo1.setTag(photoArrs[0]);
                }
                if (photoArrs.length >= 2) {
                    Picasso.with(context)
                            .load(context.getString(R.string.http_path)
                                    + photoArrs[1]).resize(80, 80).centerCrop()
                            .into(holder.photo2);
                    holder.photo2.setTag(photoArrs[1]);
                }
                if (photoArrs.length >= 3) {
                    Picasso.with(context)
                            .load(context.getString(R.string.http_path)
                                    + photoArrs[2]).resize(80, 80).centerCrop()
                            .into(holder.photo3);
                    holder.photo3.setTag(photoArrs[2]);
                }

            } else if ((maintainRecord.getPic().equals(""))) {
                holder.ly_photo.setVisibility(View.GONE);
            } else {
                holder.ly_photo.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(context.getString(R.string.http_path)
                                + maintainRecord.getPic()).resize(80, 80).centerCrop()
                        .into(holder.photo1);
                holder.photo1.setTag(maintainRecord.getPic());
            }

            // Opens the viewer at index 0, passing the full split array when there are several
            // paths or a one-element array holding the single path. Nothing opens when getPic is
            // empty.
            holder.photo1.setOnClickListener(new View.OnClickListener() {
                private String[] imageUrls = {""};

                @Override
                public void onClick(View v) {
                    if (maintainRecord.getPic().contains("|")) {
                        String[] photoArrs = maintainRecord.getPic().split("\\|");
                        imageBrower(0, photoArrs);
                    } else if (!maintainRecord.getPic().equals("")) {
                        imageUrls[0] = maintainRecord.getPic();
                        imageBrower(0, this.imageUrls);
                    }
                }
            });
            // Splits the path string at click time and opens the viewer at the second entry.
            holder.photo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] photoArrs = maintainRecord.getPic().split("\\|");

                    imageBrower(1, photoArrs);
                }
            });
            // Same as photo2, opening the viewer at the third entry.
            holder.photo3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] photoArrs = maintainRecord.getPic().split("\\|");
                    imageBrower(2, photoArrs);
                }
            });

            return view;
        }

        private class ViewHolder {

            ImageView photo1;
            ImageView photo2;
            ImageView photo3;
            TextView tv_card_name;
            TextView tv_createdata;
            TextView tv_name;
            TextView tv_phone;
            LinearLayout ly_photo;
            TextView tv_memo;
            TextView supplementary_name_tv; // 补充项目名称
            TextView supplementary_money_tv; // 补充项目价格
            TextView supplementary_date_tv;// 补充项目时间
            LinearLayout linear_ll;
            LinearLayout supplementary_ll; //显示 是否有补充项目
            TextView item_comment_tv;// 评价
            TextView tv_mileage; // 里程
        }

    }

    /**
     * 打开图片查看器
     *
     * @param position
     * @param urls2
     */
    private void imageBrower(int position, String[] urls2) {
        // Passes the relative paths without the http_path prefix under "image_urls", and the
        // starting index under "image_index".
        Intent intent = new Intent(My_Maintain_PhotoActivity.this,
                ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * @param what
     * @Title: loadData
     * @Description: (加载...)
     */
    private void loadData(final int what) {
        // Only a refresh fetches data: it waits 700 ms, fetches and delivers the raw response as
        // message 223, while load-more is posted at once. The sleep and fetch run
        // on this worker thread, not the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = My_Maintain_PhotoActivity.this.handler
                        .obtainMessage();
                switch (what) {
                    case 0:// 刷新
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The raw string is passed on unparsed; handler case 223 parses it and
                        // replaces datalist.
                        msg.obj = new MY_Model(My_Maintain_PhotoActivity.this)
                                .MY064();
                        msg.what = 223;
                        break;

                    case 1: // 加载更多
                        msg.what = 1;
                        break;

                }
                // A what value other than 0 or 1 still sends a message, leaving msg.what at the
                // default 0 from obtainMessage.
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 继承接口，实现onRefresh和onLoad方法(下拉刷新和点击更多子类实现)
     */
    @Override
    public void onRefresh() {
        // mIsStart is read only by getData. The refresh fetch goes through message 223, which
        // always replaces the list.
        mIsStart = true;
        loadData(0);
    }

    @Override
    public void onLoad() {
        mIsStart = false;
        loadData(1);
    }

    @Override
    protected View createSuccessView() {
        inflate = UIUtils
                .inflate(R.layout.activity_my_maintain_photo);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_left);
        alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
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
        // Turns getData's string into a LoadResult: only "true" gives SUCCESS, and "" or any other
        // value gives ERROR.
        success = getData();
        if (success.equals("true")) {
            return LoadingPager.LoadResult.SUCCESS;
        } else {
            return LoadingPager.LoadResult.ERROR;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return refetches, whatever the request or result code, so a comment just submitted
        // in CommentActivity shows up after message 223 replaces the list.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String str = new MY_Model(My_Maintain_PhotoActivity.this)
                        .MY064();
                LogCatUtil.e("MY064", "/" + str);
                Message msg = My_Maintain_PhotoActivity.this.handler
                        .obtainMessage();
                msg.obj = str;
                msg.what = 223;
                handler.sendMessage(msg);
            }
        });

        super.onActivityResult(requestCode, resultCode, data);
    }

}
