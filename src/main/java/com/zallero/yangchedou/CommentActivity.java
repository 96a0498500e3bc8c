/*
 * Shows a maintenance record passed in the launching intent and submits the user's comment on it.
 * onCreate fills four info lines from the record and wires the buttons. A tap on the submit view
 * checks that text was entered, then submitComment shows a progress dialog and runs the request on
 * the shared thread pool. The worker posts the raw response to handler as message 1, which closes
 * the dialog, toasts the server message and finishes the activity when success is true.
 */
package com.zallero.yangchedou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.MaintainRecord;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交评论
 *
 */
public class CommentActivity extends FragmentActivity implements View.OnClickListener {

	@InjectView(R.id.tv_title)
	TextView tv_title;
	@InjectView(R.id.iv_back)
	ImageView iv_back;
	@InjectView(R.id.packname)
	TextView packname;
	@InjectView(R.id.bname)
	TextView bname;
	@InjectView(R.id.date)
	TextView date;
	@InjectView(R.id.phone)
	TextView phone;
	@InjectView(R.id.comment_content_et)
	EditText comment_content_et;
	@InjectView(R.id.sure_btn_tv)
	TextView sure_btn_tv;

	/**
	 * Read from the "comment" intent extra; the submit listener is attached only when this is
	 * non-null, so submitComment can rely on it.
	 */
	private MaintainRecord orderRecord;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any other what value is ignored; a null response, an empty response or unparsable
			// JSON all show the same failure toast and leave the screen open for another try.
			if (msg.what == 1) {
				ToastUtil.dismissDialog();
				if (msg.obj == null) {
					ToastUtil.showShortToast(CommentActivity.this, "请求失败");
					return;
				}
				String json = msg.obj.toString();
				LogCatUtil.e("MY067", "/" + json);

				if (TextUtils.isEmpty(json)) {
					ToastUtil.showShortToast(CommentActivity.this, "请求失败");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(json);
					boolean success = jsonObject.getBoolean("success");
					ToastUtil.showShortToast(CommentActivity.this,
							jsonObject.getString("message"));
					if (success) {
						CommentActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(CommentActivity.this, "请求失败");
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_submit_layout);
		ButterKnife.inject(this);

		orderRecord = (MaintainRecord) getIntent().getSerializableExtra(
				"comment");
		if (orderRecord != null) {
			packname.setText("商家名称：" + orderRecord.getBusinessName());
			bname.setText("代金券名称：" + orderRecord.getCardName());
			date.setText("扫码日期：" + orderRecord.getCreateDate());
			phone.setText("商家电话：" + orderRecord.getBusinessPhone());
			sure_btn_tv.setOnClickListener(this);
		}
		// The back button is wired even without a record, so the screen can always be left.
		iv_back.setOnClickListener(this);
	}

	private void submitComment() {
		ToastUtil.showDialog(this, "提交中", R.layout.mydialog_network_load);
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				MY_Model model = new MY_Model(CommentActivity.this);
				// The comment is URL-encoded as UTF-8 before it is passed on, and the record id
				// string is parsed to a long.
				try {
					String json = model.MY067(
							URLEncoder.encode(comment_content_et.getText()
									.toString(), "UTF-8"),
							orderRecord.getRecord(),
							Long.parseLong(orderRecord.getId()));

					Message msg = new Message();
					msg.what = 1;
					msg.obj = json;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.sure_btn_tv:
			// Only an exactly empty string is rejected; text made only of spaces still goes
			// through to submitComment.
			if (comment_content_et.getText().toString().equals("")) {
				ToastUtil.showShortToast(this, "请输入评论内容");
			} else {
				submitComment();
			}
		}
	}
}
