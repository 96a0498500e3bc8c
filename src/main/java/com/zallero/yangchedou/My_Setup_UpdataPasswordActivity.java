/*
 * Changes the account password. onClick validates the old and new values, then runs LG008 on a new
 * thread through runnable. getdata parses the reply into the success and message fields. On
 * success the handler stores the new password under "password" with SaveSharedData before setting
 * the result and finishing; on failure it re-enables the submit button and shows the message.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.model.LG_Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置-修改密码页: 原密码 + 新密码 (LG008). 成功后返回 122, My_SetupActivity 随即注销, 用新密码重新登录。
 */
public class My_Setup_UpdataPasswordActivity extends Activity implements View.OnClickListener {

	// 布局部分
	EditText et_old_password, et_new_password;
	Button btn_submit;
	ImageView iv_back;

	// 逻辑部分
	final int HANDLE_TYPE = 10, HANDLE_ERROR = 13;
	/**
	 * A boxed value written by getdata and runnable; it stays null until the first submission
	 * returns.
	 */
	Boolean success;
	String message, orgPassword, newPassword;

	/**
	 * 刷新handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_TYPE://修改成功
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				SaveSharedData.SaveData(My_Setup_UpdataPasswordActivity.this, "password", newPassword);
				setResult(122);
				finish();
				break;
			case HANDLE_ERROR://失败
				btn_submit.setClickable(true);
				Toast.makeText(getApplicationContext(), "操作失败\n" + message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 提交新密码
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			success = getdata();
			Message msg = handler.obtainMessage();
			// getdata returns only false or the flag read by getBoolean, never null, so unboxing
			// here cannot fail.
			if (success) msg.what = HANDLE_TYPE;
			else msg.what = HANDLE_ERROR;
			handler.sendMessage(msg);
		}
	};

	private Boolean getdata() {
		try {
			String strReturn = new LG_Model(My_Setup_UpdataPasswordActivity.this).LG008(orgPassword, newPassword);
			// An empty reply or malformed JSON returns false before message is assigned, so the
			// failure toast shows whatever message already holds.
			if (TextUtils.isEmpty(strReturn)) return false;
			JSONObject obj = new JSONObject(strReturn);
			success = obj.getBoolean("success");
			// If the reply reports success but has no message key, getString throws and the
			// attempt is treated as a failure.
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
		setContentView(R.layout.activity_my_setup_updata_password);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		iv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_submit:
			orgPassword = et_old_password.getText().toString().trim();
			newPassword = et_new_password.getText().toString().trim();
			if (TextUtils.isEmpty(orgPassword)) {
				Toast.makeText(getApplicationContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
			} else if (newPassword.length() < 6 || newPassword.length() > 18) {
				Toast.makeText(getApplicationContext(), "请输入6-18位新密码", Toast.LENGTH_SHORT).show();
			} else {
				// Stays disabled until the handler reports a failure; on success the activity
				// finishes instead.
				btn_submit.setClickable(false);
				new Thread(runnable).start();
			}
			break;
		default:
			break;
		}
	}
}
