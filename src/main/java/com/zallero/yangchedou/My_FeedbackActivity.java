/*
 * Collects a contact and a feedback text and posts them with the stored register id. Tapping
 * submit checks that both fields are filled, then starts a new thread that runs getdata. getdata
 * sends the request and reads message and success from the reply. The result goes to the handler,
 * which shows a toast on the main thread and closes the screen on success. The message field is
 * written on the worker thread and read by the handler after the post.
 */
package com.zallero.yangchedou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class My_FeedbackActivity extends Activity implements View.OnClickListener {

	ImageView iv_back;
	TextView tv_sub;
	EditText et_phonenum;
	EditText et_content;
	String message;
	Boolean success;
	String phoneNum;
	String content;
	String registerId;
	/**
	 * Codes the worker posts to the handler; they only need to differ.
	 */
	final int HANDLE_TYPE = 10;
	final int HANDLE_ERROR = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_feedback);
		findView();
		// Falls back to "0" when no register id has been stored.
		registerId = GetSharedData.GetData(this, "registerId", "0");
		iv_back.setOnClickListener(this);
		tv_sub.setOnClickListener(this);
	}

	private void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_sub = (TextView) findViewById(R.id.tv_sub);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	/**
	 * Returns false on an empty reply or any exception. Otherwise the reply's success flag decides
	 * which code the runnable posts.
	 */
	private Boolean getdata() {
		try {
			JSONObject param = new JSONObject();
			param.put("contact", phoneNum);
			param.put("content", content);
			param.put("registerId", registerId);
			String str = PostNetData.postResultForHttpGet(this, "register", "AP010", "AP010", param);
			if (TextUtils.isEmpty(str)) {
				return false;
			}
			JSONObject object = new JSONObject(str);
			message = object.getString("message");
			success = object.getBoolean("success");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}

	Runnable runnable = new Runnable() {
		public void run() {
			Boolean isLogin = getdata();
			Message msg = handler.obtainMessage();
			if (isLogin) {
				msg.what = HANDLE_TYPE;
			} else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_TYPE:

				Toast.makeText(getApplicationContext(), "感谢您对本软件的支持\n" + message, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case HANDLE_ERROR:
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_sub:
			phoneNum = et_phonenum.getText().toString();
			// Only the content is trimmed, so a contact made of spaces passes the check while
			// blank content does not.
			content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
			} else {
				new Thread(runnable).start();
			}
			break;

		default:
			break;
		}
	}

}
