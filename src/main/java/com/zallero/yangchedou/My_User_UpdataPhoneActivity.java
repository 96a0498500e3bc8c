/*
 * Phone number change screen with an SMS code: the code button starts a 60-second countdown thread
 * and, at the same time, a thread that sends the phone through LG002; the submit button sends
 * phone and code through LG007. The worker threads share timernum, success and message with the
 * main-thread handler. The handler updates the code button each second, shows errors and restores
 * the buttons, or returns the new phone with result code 114 and closes. Both fields are read at
 * the top of every click, so each request uses the field values at that tap.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallero.yangchedou.model.LG_Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号-页
 */
public class My_User_UpdataPhoneActivity extends Activity implements View.OnClickListener {

	// 布局部分
	EditText et_phone, et_auth_code;
	Button btn_submit, btn_auth_code;
	ImageView iv_back;

	// 逻辑部分
	final int HANDLE_TYPE = 10, HANDLE_TIME = 11, HANDLE_ZHUCE = 12,
			HANDLE_ERROR = 13;
	/**
	 * Written by the timer thread and by the handler's error branch, read by the handler to choose
	 * the button text.
	 */
	int timernum;
	Boolean success;
	String message,auth_code,phone;
	LG_Model lgModel;

	/**
	 * 验证码重发倒计时
	 */
	Runnable timer = new Runnable() {
		@Override
		public void run() {
			// Decrements before sleeping, so the first post comes after one second showing 59; the
			// sixtieth post finds 0 and restores the button. onClick sets the 60s text for the
			// first second.
			timernum = 60;
			while (timernum > 0) {
				try {
					timernum--;
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = HANDLE_TIME;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * 获取验证码
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			success = dataForCode();
			Message msg = handler.obtainMessage();
			if (success)
				msg.what = HANDLE_TYPE;
			else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Same reply handling as updateForPhone: empty reply or a JSON error gives false, otherwise
	 * the reply's success flag is returned and its message kept.
	 */
	private Boolean dataForCode() {
		try {
			lgModel = new LG_Model(My_User_UpdataPhoneActivity.this);
			String strReturn = lgModel.LG002(phone);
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

	/**
	 * 修改手机号
	 */
	Runnable runnableRegister = new Runnable() {
		@Override
		public void run() {
			success = updateForPhone();
			Message msg = handler.obtainMessage();
			if (success)
				msg.what = HANDLE_ZHUCE;
			else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		}
	};

	private Boolean updateForPhone() {
		try {
			lgModel = new LG_Model(My_User_UpdataPhoneActivity.this);
			String strReturn = lgModel.LG007(phone,auth_code);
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

	/**
	 * 刷新handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A sent code needs no screen change; the countdown already running keeps the button
			// locked.
			case HANDLE_TYPE:
				break;
			case HANDLE_TIME://倒计时逻辑
				// After the error branch sets the count to 0, a later tick also lands here and
				// sets the same restored state again.
				if (timernum <= 0) {
					btn_auth_code.setClickable(true);
					btn_auth_code.setText("获取验证码");
					btn_auth_code.setTextColor(getResources().getColor(R.color.deep_orange));
				} else {
					btn_auth_code.setTextColor(getResources().getColor(R.color.lb));
					btn_auth_code.setText(timernum + "s后可重发");
				}
				break;
			case HANDLE_ZHUCE:
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("phone", phone);
				// The calling screen has to check for result code 114 to read the new phone.
				setResult(114, intent);
				finish();
				break;
			// Both requests report failure here, so both buttons are restored whichever one
			// failed.
			case HANDLE_ERROR:
				Toast.makeText(getApplicationContext(), "操作失败\n" + message, Toast.LENGTH_SHORT).show();
				// Setting the count to 0 ends the countdown at its next check, and the code
				// button is re-enabled here at once.
				timernum = 0;
				btn_auth_code.setClickable(true);
				btn_auth_code.setText("获取验证码");
				btn_submit.setClickable(true);
				btn_auth_code.setTextColor(getResources().getColor(R.color.deep_orange));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_user_updata_phone);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_auth_code = (Button) findViewById(R.id.btn_auth_code);
		iv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_auth_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, the back icon included, before the switch.
		auth_code = et_auth_code.getText().toString();
		phone = et_phone.getText().toString();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_auth_code:
			// Hides the keyboard using the decor view's window token, so the button and toasts
			// stay in view.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if(imm != null)
			{
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}


			// Only an empty field is refused; the number's format is not checked here.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			btn_auth_code.setClickable(false);
			btn_auth_code.setText("60s后可重发");
			btn_auth_code.setTextColor(getResources().getColor(R.color.lb));
			// The countdown and the code request start together; the countdown does not wait for
			// the reply.
			new Thread(timer).start();
			new Thread(runnable).start();
			break;
		case R.id.btn_submit:
			// Phone is checked before the code, so with both fields empty only the phone prompt
			// shows.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号码", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(auth_code)) {
				Toast.makeText(getApplicationContext(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Stays unclickable until the error branch restores it; on success the screen closes
			// instead.
			btn_submit.setClickable(false);
			new Thread(runnableRegister).start();
			break;
		default:
			break;
		}
	}
}
