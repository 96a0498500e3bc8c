/*
 * Shows one card found by a scanned code and lets the user add it. init binds the views, reads
 * qrCode from the starting intent and queues an HP059 lookup on the shared thread pool. The raw
 * reply goes to handler, which runs on the main thread, parses the first card into tempMap and
 * either fills the views or closes the screen with a toast. The add button is wired only after a
 * good reply and runs sendData on a new thread to call HP058. The steps share the fields message,
 * success and tempMap.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerferentialSaomaActivity extends AllBaseActivity {
	TextView tv_name;
	TextView tv_price;
	TextView tv_time;
	TextView tv_number;
	Button btn_addlist;
	ImageView iv_back;
	/**
	 * The scanned code from the intent's qrCode extra; both the HP059 lookup and the HP058 add
	 * send it.
	 */
	String qrCode;
	/**
	 * Fields of the card on screen. It stays null until a cardList entry parses and is set back to
	 * null when parsing fails.
	 */
	HashMap<String, String> tempMap;
	String message;
	boolean success;// 判断参数，成功或失败

	@Override
	protected void init(Bundle savedInstanceState) {
		tv_name = (TextView) findViewById(R.id.tv_name22);
		tv_price = (TextView) findViewById(R.id.tv_price22);
		tv_time = (TextView) findViewById(R.id.tv_time22);
		tv_number = (TextView) findViewById(R.id.tv_number22);
		btn_addlist = (Button) findViewById(R.id.btn_addlist);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		Intent intent = getIntent();
		qrCode = intent.getStringExtra("qrCode");
		// 返回
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Called last, because the reply handler writes to the views bound above and the queued
		// task reads qrCode.
		getDataCode();
	}

	/**
	 * Runs the blocking HP059 call as a ThreadPoolManager task and hands the raw reply to handler
	 * as message 1, so all view work stays on the main thread.
	 */
	private void getDataCode() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				String mesJson = new HP_Model(PerferentialSaomaActivity.this)
						.HP059(qrCode);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mesJson;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				String result = msg.obj.toString();
				// An empty reply closes the screen at once, before success or any view is touched.
				if (TextUtils.isEmpty(result)) {
					ToastUtil.showShortToast(PerferentialSaomaActivity.this,
							"请求失败");
					PerferentialSaomaActivity.this.finish();
					return;
				}
				// 解析Json
				try {
					JSONObject object = new JSONObject(result);
					message = object.getString("message");
					success = object.getBoolean("success");
					// 返回信息部分
					JSONArray ja = object.getJSONArray("cardList");
					// Every pass reads element 0, so tempMap ends up holding the first card's
					// fields. An empty cardList leaves tempMap as it was.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jb = ja.getJSONObject(0);
						tempMap = new HashMap<String, String>();
						// scope may be absent, but a card without price, name, useNumber or
						// cardVolumeId throws and ends in the catch below.
						tempMap.put("scope", jb.optString("scope"));
						tempMap.put("price", jb.getString("price"));
						tempMap.put("name", jb.getString("name"));
						tempMap.put("useNumber", jb.getString("useNumber"));
						tempMap.put("cardVolumeId",jb.getString("cardVolumeId"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tempMap = null;
				}
				// success and message come from this reply's "success" and "message" fields; a
				// reply without a whole card is a failed load.
				if (success && tempMap != null) {
					tv_name.setText(tempMap.get("name"));
					tv_price.setText(tempMap.get("price"));
					// The views are crossed against their names: tv_time shows useNumber and
					// tv_number shows scope.
					tv_time.setText(tempMap.get("useNumber"));
					tv_number.setText(tempMap.get("scope"));
					btn_addlist.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// sendData overwrites message and success, then toasts the outcome
							// and closes the screen on the UI thread.
							new Thread(sendData).start();
						}
					});
				}else if(!success){
					Toast.makeText (PerferentialSaomaActivity.this ,message , Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText (PerferentialSaomaActivity.this ,"网络加载失败", Toast.LENGTH_LONG).show();
					finish();
				}
			}
		};
	};
	/**
	 * Sends the scanned code and the card's cardVolumeId through HP058, then stores the reply's
	 * message and success in the shared fields and toasts the outcome on the UI thread. success
	 * starts false, so a reply that is missing or does not parse is reported as a failure.
	 */
	Runnable sendData = new Runnable() {
		@Override
		public void run() {
			success = false;
			// 加载后台数据
			String mesJson = new HP_Model(PerferentialSaomaActivity.this)
					.HP058(qrCode,tempMap.get("cardVolumeId"));
			try {
				JSONObject object = new JSONObject(mesJson);
				message = object.getString("message");
				success = object.getBoolean("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The toast and finish must run on the main thread, while this runnable runs on its
			// own thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(success){
						Toast.makeText(PerferentialSaomaActivity.this, "添加年卡成功，请在年卡包界面查看或使用", Toast.LENGTH_LONG).show();
						finish();
					}else if(!success){
						Toast.makeText(PerferentialSaomaActivity.this,"添加年卡失败，该卡已被使用过", Toast.LENGTH_LONG).show();
						finish();
					}
				}
			});
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_perferential_saoma;
	}
}
