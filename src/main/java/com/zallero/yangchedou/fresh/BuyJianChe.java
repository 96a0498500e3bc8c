/*
 * Orders one inspection package and starts payment. A background HP105 call picks the package to
 * show. The line, date and car choices come from two result-returning screens and a date picker.
 * Submit checks all three before a background HP107 call. Both worker threads only post to the
 * handler, which is the one place the views are written, and a returned order code goes straight
 * to PayUtil.
 */
package com.zallero.yangchedou.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.datepicker.CustomDatePicker;
import com.zallero.yangchedou.datepicker.DateFormatUtils;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.wxapi.PayUtil;
import com.zallero.yangchedou.xl_activity.MyCarListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买检车 (商家的检车项目)：HP105 读项目，选检车线 (SelectJianCheXianActivity, 本商家)、时间和车辆
 * (MyCarListActivity 见本页在栈中即作选车用)，HP107 下单 (返回 orderCode) 后微信支付；检车订单的 isTen 为
 * "10001"，支付成功时 WXPayEntryActivity 据此调 wxPaySuccee()。用 YuYueBuyJianChe 的布局。extras: businessId, packId。
 */
public class BuyJianChe extends AllBaseActivity {
	/**
	 * Static, so it outlives the activity unless cleared; init sets it and onDestroy clears it.
	 */
	public static BuyJianChe buyJianChe;

	ImageView iv_back;
	TextView tv_name, tv_title, tv_price, tv_desc, tv_jianchexian, tv_data, tv_number;
	RelativeLayout rl_date, rl_selectJianChe, rl_selectNumber;
	Button btnSubmit;
	private CustomDatePicker mDatePicker;
	/**
	 * Empty strings mark a choice not yet made; submit tests them with equals("").
	 */
	private String businessId, packId, jianCheId = "", carId = "";

	/**
	 * 0 请求失败, 1 服务器消息, 2 项目已读到 (obj 为项目), 3 下单成功 (obj 为 orderCode)
	 */
	Handler handler = new Handler() {
		// Created during construction of the activity, so it is bound to the main looper. Posts
		// from the worker threads are therefore handled on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					Toast.makeText(BuyJianChe.this, "请求数据错误，稍后重试！", Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(BuyJianChe.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 2:
					JSONObject obj = (JSONObject) msg.obj;
					// The name fills both the body and the title. Price gets the 元 suffix, so
					// "120" shows as "120元". optString gives "" for a missing key, so a package
					// without a price shows just 元.
					tv_name.setText(obj.optString("name"));
					tv_title.setText(obj.optString("name"));
					tv_price.setText(obj.optString("price") + "元");
					tv_desc.setText(obj.optString("memo"));
					break;
				case 3:
					// Payment starts on the main thread, with the application context for the util
					// and this activity as the caller.
					PayUtil.getIntance(getApplicationContext()).ToPay(BuyJianChe.this, (String) msg.obj);
					break;
			}
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_yuyuebuyjianche;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Set before any listener exists, so the static reference is in place before payment can
		// begin.
		buyJianChe = this;
		businessId = getIntent().getStringExtra("businessId");
		packId = getIntent().getStringExtra("packId");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_jianchexian = (TextView) findViewById(R.id.tv_jianchexian);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_number = (TextView) findViewById(R.id.tv_number);
		rl_date = (RelativeLayout) findViewById(R.id.rl_date);
		rl_selectJianChe = (RelativeLayout) findViewById(R.id.rl_selectJianChe);
		rl_selectNumber = (RelativeLayout) findViewById(R.id.rl_selectNumber);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// The shared layout's button is relabeled, because submit on this screen goes straight to
		// payment.
		btnSubmit.setText("去支付");
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_selectJianChe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuyJianChe.this, SelectJianCheXianActivity.class);
				// The current choice is passed to the next screen; the answer returns under
				// request code 200.
				intent.putExtra("jianCheId", jianCheId);
				intent.putExtra("businessId", businessId);
				startActivityForResult(intent, 200);
			}
		});
		rl_selectNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuyJianChe.this, MyCarListActivity.class);
				intent.putExtra("from", "selectcar");
				// onActivityResult accepts request 1000 only when the result code is 1002.
				startActivityForResult(intent, 1000);
			}
		});
		rl_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentTime = tv_data.getText().toString();
				// An empty date field opens the picker at the current moment, formatted by
				// long2Str the same way onTimeSelected writes it back; otherwise it opens at the
				// chosen date.
				mDatePicker.show(currentTime.equals("") ? DateFormatUtils.long2Str(System.currentTimeMillis(), true) : currentTime);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String date = tv_data.getText().toString();
				// Checks run in this order, so only the first missing choice is reported: line,
				// then time, then car.
				if (jianCheId.equals("")) {
					Toast.makeText(BuyJianChe.this, "请选择检车线！", Toast.LENGTH_LONG).show();
				} else if (date.equals("")) {
					Toast.makeText(BuyJianChe.this, "请选择检车时间！", Toast.LENGTH_LONG).show();
				} else if (carId.equals("")) {
					Toast.makeText(BuyJianChe.this, "请选择车辆！", Toast.LENGTH_LONG).show();
				} else {
					// The network call runs off the main thread. A null or unparsable reply, or a
					// missing orderCode or message, throws inside the try and posts code 0.
					new Thread() {
						public void run() {
							String response = new HP_Model(BuyJianChe.this).HP107(businessId, packId, jianCheId, date, carId);
							LogCatUtil.e("HP107", "/" + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getBoolean("success")) {
									handler.sendMessage(handler.obtainMessage(3, jsonObject.getString("orderCode")));
								} else {
									handler.sendMessage(handler.obtainMessage(1, jsonObject.getString("message")));
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						}
					}.start();
				}
			}
		});
		// Packages load as soon as the screen starts, while the user is making choices.
		new Thread() {
			public void run() {
				String response = new HP_Model(BuyJianChe.this).HP105(businessId);
				LogCatUtil.e("HP105", "/" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getBoolean("success")) {
						JSONArray list = jsonObject.getJSONArray("jianchelist");
						// the package that is ordered (packId) is the one shown
						JSONObject pack = list.getJSONObject(0);
						// There is no break, so if two entries share packId the last one wins; if
						// none match, entry 0 stays. An empty list makes getJSONObject(0) throw,
						// which posts code 0.
						for (int i = 0; i < list.length(); i++) {
							if (list.getJSONObject(i).optString("id").equals(packId)) {
								pack = list.getJSONObject(i);
							}
						}
						handler.sendMessage(handler.obtainMessage(2, pack));
					} else {
						handler.sendMessage(handler.obtainMessage(1, jsonObject.getString("message")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
		// The picker's range runs from the moment it is built to the fixed limit given as a
		// string. init finishes before any click can reach rl_date.
		mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
			@Override
			public void onTimeSelected(long timestamp) {
				tv_data.setText(DateFormatUtils.long2Str(timestamp, true));
			}
		}, System.currentTimeMillis(), DateFormatUtils.str2Long("2030-12-31 12:01:01", true));
		mDatePicker.setCanShowPreciseTime(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each screen answers with its own result code: the car list uses 1002 and the line list
		// uses 1000. Other codes, such as RESULT_CANCELED after a back press, leave the choices
		// unchanged.
		if (requestCode == 1000 && resultCode == 1002) {
			carId = data.getStringExtra("car_id");
			// The label joins series, model, two spaces and plate. For example, "A", "B" and "C"
			// give "AB  C".
			tv_number.setText(data.getStringExtra("car_cxi") + data.getStringExtra("car_cxing") + "  " + data.getStringExtra("car_cph"));
		}
		if (requestCode == 200 && resultCode == 1000) {
			jianCheId = data.getStringExtra("jianCheId");
			tv_jianchexian.setText(data.getStringExtra("name"));
		}
	}

	/**
	 * 微信支付成功 (WXPayEntryActivity 在主线程调用)
	 */
	public void wxPaySuccee() {
		// The toast is shown before finish() and stays on screen after the activity closes.
		Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		// The static is cleared only if it still points here, so an older instance being destroyed
		// does not wipe a newer one that init has already stored.
		if (buyJianChe == this) {
			buyJianChe = null;
		}
		super.onDestroy();
	}

}
