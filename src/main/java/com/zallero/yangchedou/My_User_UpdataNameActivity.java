/*
 * Nickname edit screen: a save tap reads the text field, makes save unclickable and sends the name
 * through MY_Model.MY003 on a new thread. The worker parses success and message from the JSON
 * reply and posts HANDLE_TYPE or HANDLE_ERROR to the main-thread handler, which makes save
 * clickable again. On success the screen returns the new name under "name" with result code 113
 * and closes.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Intent;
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
import com.zallero.yangchedou.model.MY_Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称-页
 */
public class My_User_UpdataNameActivity extends Activity implements View.OnClickListener {

	// 布局部分
	EditText et_name;
	TextView tv_save;
	ImageView iv_back;

	// 逻辑部分
	final int HANDLE_TYPE = 10, HANDLE_ERROR = 13;
	Boolean success;
	/**
	 * name is set in onClick before the worker starts and is read by the worker and by
	 * handle_data; message is set by the worker and read by the handler.
	 */
	String registerId, message, name;


	/**
	 * 刷新handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_TYPE://修改成功
				tv_save.setClickable(true);
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				handle_data();
				break;
			case HANDLE_ERROR://网络错误
				tv_save.setClickable(true);
				// message holds the server's text when a reply was parsed.
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
/**
 * 数据处理
 */
	private void handle_data() {
		Intent intent = new Intent();
		intent.putExtra("name", name);
		// The calling screen has to check for result code 113 to pick up the new name.
		setResult(113, intent);
		finish();
	}
	/**
	 * 提交新昵称
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			success = getdata();
			Message msg = handler.obtainMessage();
			if (success) msg.what = HANDLE_TYPE;
			else msg.what = HANDLE_ERROR;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Empty reply gives false; a missing key makes getBoolean or getString throw, which is caught
	 * and also gives false. Example: {"success":false,"message":"x"} returns false with message
	 * "x".
	 */
	private Boolean getdata() {
		try {
			MY_Model myModel = new MY_Model(My_User_UpdataNameActivity.this);
			String strReturn = myModel.MY003(name);
			if (TextUtils.isEmpty(strReturn)) return false;
			JSONObject obj = new JSONObject(strReturn);
			success = obj.getBoolean("success");
			message = obj.getString("message");
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_user_updata_name);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_save = (TextView) findViewById(R.id.tv_save);
		registerId = GetSharedData.GetData(My_User_UpdataNameActivity.this, "registerId", "");
		iv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			name = et_name.getText().toString();
			// Only an empty field is refused; a name of one space passes, since isEmpty checks
			// length alone.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(getApplicationContext(), "请填写您的新昵称。", Toast.LENGTH_SHORT).show();
				return;
			}

			// 发送修改
			tv_save.setClickable(false);
			// Save stays unclickable until the handler gets either result, so a second submit
			// cannot start while one is in flight.
			new Thread(runnable).start();
			break;
		default:
			break;
		}
	}
}
