/*
 * Registers a new account in two steps, each on a new thread that reports to the main-thread
 * handler by message code. The code button starts a 60-second countdown thread and a thread that
 * asks LG_Model.LG002 for an SMS code. The submit button validates the form and runs LG003 with
 * the phone, code, password and recommend text. The threads pass results back through the fields
 * message, registerId and sessionid, which the handler then reads. A successful registration saves
 * the phone, password and ids to shared data and finishes.
 */
package com.zallero.yangchedou.sign;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.model.LG_Model;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.view.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class User_RegisterActivity extends Activity implements View.OnClickListener {
	ClearEditText et_phone, et_auth_code, et_password,ed_recommend;
	Button btn_auth_code, btn_submit;
	String message, phone, password, auth_code, registerId,sessionid;
	String recommend="";
	// 处理的标识类型
	final int HANDLE_TYPE = 10;
	/**
	 * Message codes: 11 is a countdown tick, 12 a successful registration and 13 a failed code or
	 * registration request; 10, above, marks a successful code request.
	 */
	final int HANDLE_TIME = 11;
	final int HANDLE_ZHUCE = 12;
	final int HANDLE_ERROR = 13;
	Boolean success;
	/**
	 * Seconds left on the resend countdown; both the timer thread and the error branch write it.
	 */
	int timernum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register_reset);
		SharedPreferences sharedPreferences = getSharedPreferences(
				getString(R.string.tag), Context.MODE_PRIVATE);
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		et_auth_code = (ClearEditText) findViewById(R.id.et_auth_code);
		et_password = (ClearEditText) findViewById(R.id.et_password);
		ed_recommend = (ClearEditText) findViewById(R.id.ed_recommend);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_auth_code = (Button) findViewById(R.id.btn_auth_code);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_phone.setText(sharedPreferences.getString("phone", ""));
		iv_back.setOnClickListener(this);
		btn_auth_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_TIME:
				handle_time();
				break;
			case HANDLE_ZHUCE:
				handle_zhuce();
				break;
			case HANDLE_ERROR:
				Toast.makeText(getApplicationContext(), "操作失败\n" + message,
						Toast.LENGTH_SHORT).show();
				// Setting 1 makes the countdown thread stop after its next tick, which posts 0 and
				// lets handle_time restore the code button within about a second. Submit is
				// re-enabled here too.
				timernum = 1;
				btn_submit.setClickable(true);
				btn_auth_code.setTextColor(getResources().getColor(
						R.color.white));
				break;
			}
		};
	};

	void handle_zhuce() {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
		SaveSharedData
				.SaveData(this, "phone", phone);
		SaveSharedData.SaveData(this, "password", password);
		SaveSharedData.SaveData(this, "sign", false);
		SaveSharedData.SaveData(this, "registerId", registerId);
		SaveSharedData.SaveData(this, "sessionid", sessionid);
		finish();
	}
	void handle_time() {
		// At 0 the button becomes clickable again with its first label; otherwise it shows the
		// seconds left, so 42 shows as 42 followed by the resend suffix.
		if (timernum <= 0) {
			btn_auth_code.setClickable(true);
			btn_auth_code.setText("获取验证码");
			btn_auth_code.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_auth_code.setTextColor(getResources().getColor(R.color.lb));
			btn_auth_code.setText(timernum + "s后可重发");
		}

	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Boolean ok = dataForCode();
			Message msg = handler.obtainMessage();
			if (ok) {
				msg.what = HANDLE_TYPE;

			} else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Counts down from 60, decrementing before each one-second sleep, so ticks post 59, 58 and so
	 * on down to 0, and the last tick re-enables the button.
	 */
	Runnable timer = new Runnable() {
		@Override
		public void run() {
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
	 * Returns true only when the response parses and its "success" value is true. An empty result
	 * or bad JSON returns false, and a JSON error leaves its text in message for the error toast.
	 */
	private Boolean dataForCode() {

		phone = et_phone.getText().toString().trim();
		try {
			LG_Model LG_Model = new LG_Model(this);
			String result = LG_Model.LG002(phone);
			LogCatUtil.e("LG002","获取验证码"+result);
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			JSONObject json = new JSONObject(result);
			// getBoolean throws JSONException when "success" is absent, which lands in the catch
			// below.
			Boolean ok = json.getBoolean("success");
			message = json.getString("message");
			return ok;

		} catch (JSONException e) {
			e.printStackTrace();
			message = e.toString();
		}
		return false;
	}
	Runnable runnableRegister = new Runnable() {
		@Override
		public void run() {
			Boolean ok = dataForRegister();
			Message msg = handler.obtainMessage();
			if (ok) {
				msg.what = HANDLE_ZHUCE;
			} else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);

		}
	};
	/**
	 * Reads every form field, then sends LG003. registerId and sessionid are read even when
	 * success is false, so a response lacking them throws and the exception text replaces message.
	 */
	private Boolean dataForRegister() {

		password = et_password.getText().toString();
		auth_code = et_auth_code.getText().toString();
		phone = et_phone.getText().toString().trim();
		recommend=ed_recommend.getText().toString();
		try {
			LG_Model LG_Model = new LG_Model(this);
			String result = LG_Model.LG003(phone, auth_code, password,recommend);
			LogCatUtil.e("LG003","/"+result);
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			JSONObject json = new JSONObject(result);
			Boolean ok = json.getBoolean("success");
			message = json.getString("message");
			registerId = json.getString("registerId");
			sessionid=json.getString("sessionid");
			return ok;
		} catch (JSONException e) {
			e.printStackTrace();
			message = e.toString();
		}
		return false;
	}

	ImageView iv_back;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_auth_code:
				// Only a phone accepted by checkMobileNumber starts the countdown and the code
				// request, each on a new thread. The button is disabled first, so another tap
				// cannot start a second pair.
				if (!TextUtils.isEmpty(et_phone.getText())
						&& checkMobileNumber(et_phone.getText().toString().trim())) {
					btn_auth_code.setClickable(false);
					btn_auth_code.setText("60s后可重发");
					btn_auth_code.setTextColor(getResources().getColor(R.color.lb));
					new Thread(timer).start();
					new Thread(runnable).start();
				} else {
					Toast.makeText(getApplicationContext(), "请输入您的手机号码",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_submit:
				// Checks run in order: phone, then code, then password, and the first failure
				// shows its toast. The password must be 6 to 18 characters after trimming, so
				// "abc12" is rejected and "abc123" passes.
				if (TextUtils.isEmpty(et_phone.getText().toString().trim())
						|| !checkMobileNumber(et_phone.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "请您输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
				} else {

					if (TextUtils.isEmpty(et_auth_code.getText().toString().trim())) {
						Toast.makeText(getApplicationContext(), "请输入短信验证码",
								Toast.LENGTH_SHORT).show();
					}   else if(TextUtils.isEmpty(et_password.getText().toString().trim())
							||et_password.getText().toString().trim().length()<6
							||et_password.getText().toString().trim().length()>18) {

						Toast.makeText(getApplicationContext(), "请输入按照提示输入密码",
								Toast.LENGTH_SHORT).show();
					} else {
						// Stays disabled until the register thread reports back; the error branch
						// re-enables it, and success finishes the screen.
						btn_submit.setClickable(false);
						new Thread(runnableRegister).start();
					}
				}

				break;
			case R.id.iv_back:
				finish();
				break;
		}
	}

	/**
	 * Matches 11-digit mobile numbers starting 13, 14, 15, 17 or 18. It also matches landlines
	 * written as 0 plus two digits, a hyphen and eight digits, or 0 plus three digits, a hyphen
	 * and seven digits. For example, "13812345678" and "010-12345678" match, while "12812345678"
	 * does not. Any exception, such as one from a null argument, gives false.
	 */
	public static boolean checkMobileNumber(String mobileNumber) {
		boolean flag = false;
		try {
			String regExp = "^(((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0,1-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(mobileNumber);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

}
