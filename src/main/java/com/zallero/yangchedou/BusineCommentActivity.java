/*
 * Lists user comments for one business, whose id arrives as the businessId intent extra. onCreate
 * inflates the layout, binds the views, starts the fetch and configures the list. The fetch shows
 * a dialog and hands HP_Model.HP071 to ThreadPoolManager, whose task posts the raw response to
 * handler with what 11. On success, handleMessage parses the response into CommentBean, swaps in
 * the bean's comment list and attaches a new MyAdapter that reads datalist.
 */
package com.zallero.yangchedou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.CommentBean;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class BusineCommentActivity extends FragmentActivity {
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.alv_list)
    AutoListView alv_list;
    private MyAdapter adapter;
    private ArrayList<CommentBean> datalist = new ArrayList<CommentBean>();
    private String businessId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busine_comment_layout);
        // Must follow setContentView, because the views are looked up in the layout it inflates.
        ButterKnife.inject(this);
        businessId = this.getIntent().getStringExtra("businessId");
        LogCatUtil.e("businessId", "/" + businessId);
        // getStringExtra gives null when the extra is absent. With no id, no request is made and
        // the list never gets an adapter.
        if (businessId != null && !businessId.equals("")) {
            getCommentData();
        }
        // These settings come after the fetch starts but still take effect first: handler is bound
        // to this thread, so its message is handled only after onCreate returns.
        alv_list.setDividerHeight(2);
        alv_list.setLoadEnable(false);
        alv_list.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            // Pull-down refresh only ends the animation; it does not reload the comments.
            @Override
            public void onRefresh() {
                alv_list.onRefreshComplete();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getCommentData() {
        ToastUtil.showDialog(BusineCommentActivity.this, "获取评论中", R.layout.mydialog_network_load);
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                String result = new HP_Model(BusineCommentActivity.this).HP071(Integer.parseInt(businessId));
                Message msg = new Message();
                msg.what = 11;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                ToastUtil.dismissDialog();
                if (msg.obj == null) {
                    ToastUtil.showShortToast(BusineCommentActivity.this, "请求失败");
                    return;
                }
                String result = msg.obj.toString();
                // An empty response returns silently, unlike a null one, which shows a failure
                // toast. A parsed response that reports failure also shows nothing.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                LogCatUtil.e("HP071", result);
                CommentBean commentBean = JsonUtil.json2T(result, CommentBean.class);
                if (commentBean.isSuccess()) {
                    // datalist now refers to the bean's list rather than being refilled, and each
                    // successful response builds and attaches a fresh adapter over it.
                    datalist = commentBean.getCommentlist();
                    adapter = new MyAdapter();
                    alv_list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    class ViewHolder {
        TextView item_comment_name, item_comment_phone, item_comment_time;
        TextView item_comment_content;
    }

    class MyAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated once and their four TextViews cached in the tag; recycled rows
            // take the holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(BusineCommentActivity.this).inflate(R.layout.item_comment_layout,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.item_comment_name = (TextView) convertView.findViewById(R.id.item_comment_name);
                viewHolder.item_comment_phone = (TextView) convertView.findViewById(R.id.item_comment_phone);
                viewHolder.item_comment_content = (TextView) convertView.findViewById(R.id.item_comment_content);
                viewHolder.item_comment_time = (TextView) convertView.findViewById(R.id.item_comment_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.item_comment_name.setText("代金券名称：" + datalist.get(position).getTname());
            viewHolder.item_comment_phone.setText("用户电话：" + datalist.get(position).getRegisterPhone());
            // The comment text arrives URL-encoded and is decoded as UTF-8, so a+b%21 becomes "a
            // b!". The catch is required by URLDecoder's signature; every Java platform supports
            // UTF-8.
            try {
                viewHolder.item_comment_content.setText(
                        "评论：" + URLDecoder.decode(datalist.get(position).getCommentMemo(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            viewHolder.item_comment_time.setText(datalist.get(position).getCommentDate());
            return convertView;
        }

    }
}
