/*
 * Signs the user in. onClick checks the form, then LG_Model.LG001 runs on a pool thread, and its
 * raw result returns to the main-thread handler as a message with what 1. On success the handler
 * stores the parsed LoginBean in the session and copies the token and session id into the
 * application object. It also saves credentials and ids to shared data, broadcasts a home refresh
 * and finishes. Phone and password are kept in fields because both the click and the background
 * task read them.
 */
package com.zallero.yangchedou.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.LoginBean;
import com.zallero.yangchedou.model.LG_Model;
import com.zallero.yangchedou.util.AndroidSessionUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.ClearEditText;

public class User_LoginActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_login);
		// Prefills the phone from the preferences file named by R.string.tag and the password
		// through GetSharedData.
		SharedPreferences sharedPreferences = getSharedPreferences(
				getString(R.string.tag), Context.MODE_PRIVATE);
		et_name = (ClearEditText) findViewById(R.id.et_name);
		et_password = (ClearEditText) findViewById(R.id.et_password);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		// A non-empty "xiadan" extra makes a successful login finish with result code 123.
		zhongxin=getIntent().getStringExtra("xiadan");
		et_name.setText(sharedPreferences.getString("phone", ""));
		et_password.setText(GetSharedData.GetData(this, "password", ""));
		tv_register.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	private void login() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				LG_Model LG_Model = new LG_Model(User_LoginActivity.this);
				// Runs off the main thread and reads the phone and password fields set in onClick
				// just before.
				String result = LG_Model.LG001(phone, password);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the loading dialog from onClick before any branch, so it closes on failure
			// as well.
			ToastUtil.dismissDialog();
			if (msg.what == 1) {
				// A null result and an empty result show the same failure toast.
				if (msg.obj == null) {
					ToastUtil.showShortToast(User_LoginActivity.this, "请求失败");
					return;
				}
				String result = msg.obj.toString();
				LogCatUtil.e("LG001","/"+result);
				if (TextUtils.isEmpty(result)) {
					ToastUtil.showShortToast(User_LoginActivity.this, "请求失败");
				} else {
						LoginBean loginBean= JsonUtil.json2T(result,LoginBean.class);
						if (loginBean.isSuccess()) {

							AndroidSessionUtils.put("operatorLogin", loginBean);
							registerId = loginBean.getRegisterId();
							sessionid = loginBean.getSessionid();
							mycar=loginBean.getCarType();
							YangchedouApplication.getInstance().token=loginBean.getRegisterToken();
							YangchedouApplication.getInstance().sessionid=loginBean.getSessionid();
							SaveSharedData.SaveData(User_LoginActivity.this, "phone",
									phone);
							SaveSharedData.SaveData(User_LoginActivity.this, "password",
									password);
							// Login saves the "sign" flag as true, while registration saves it as
							// false.
							SaveSharedData.SaveData(User_LoginActivity.this, "sign", true);
							SaveSharedData.SaveData(User_LoginActivity.this, "registerId",
									registerId);
							SaveSharedData.SaveData(User_LoginActivity.this, "sessionid",
									sessionid);
							SaveSharedData.SaveData(User_LoginActivity.this, "mycar", mycar);
							ToastUtil.showShortToast(User_LoginActivity.this, loginBean.getMessage());
							// Tells a caller that started this screen for a result that login
							// succeeded.
							if (!TextUtils.isEmpty(zhongxin)){
								setResult(123);
							}
							// Screens listening for this action reload, and the "state" extra
							// marks the change as a login.
							Intent intent=new Intent("com.zallero.yangchedou.home_refresh");
							intent.putExtra("state","login");
							sendBroadcast(intent);
							finish();
					} else {
							ToastUtil.showShortToast(User_LoginActivity.this, loginBean.getMessage());
						btn_login.setClickable(true);
					}
				}
			}
		}
	};



	ClearEditText et_name, et_password;
	TextView tv_register, tv_forget_password;
	Button btn_login;
	ImageView iv_back;
	String password, phone, registerId,sessionid,mycar,zhongxin;
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_register:
			startActivity(new Intent(this, User_RegisterActivity.class));
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, User_ResetActivity.class));
			break;
		case R.id.btn_login:
				phone = et_name.getText().toString();
				password = et_password.getText().toString();
				// A phone passes if checkMobileNumber accepts it or if it is exactly "111" or
				// "123". Anything else, including empty, shows a toast and stops. For example,
				// "13812345678" passes and "1381234" stops.
				if (TextUtils.isEmpty(phone)
						|| !User_RegisterActivity.checkMobileNumber(phone)) {
					if (phone.equals("111")||phone.equals("123")){
					}else {
						Toast.makeText(User_LoginActivity.this, "请输入正确的登录账号",
								Toast.LENGTH_SHORT).show();
						return;
					}

				}
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(User_LoginActivity.this, "请输入登录密码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Called from a click on the main thread, so the dialog shows at once and stays
				// until the handler dismisses it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.showDialog(User_LoginActivity.this, "登录中,请稍等",
								R.layout.mydialog_network_load);
					}
				});
				login();
				break;
		case R.id.iv_back:
				finish();

			break;
		}
	}
}
