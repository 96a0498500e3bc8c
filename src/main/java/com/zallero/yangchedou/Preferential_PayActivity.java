/*
 * Loads one card by its code and pays for it with Alipay. init shows a loading dialog and fetches
 * FA004 on a pooled thread. The HANDLE_CARD branch fills name, price, scope and cardVolumeId from
 * the first entry of cardList, or finishes the screen on any failure. The payment runs entirely on
 * a worker: HP103 creates an order for cardVolumeId, PayTask.pay runs the Alipay flow, and HP0105
 * reports the outcome before the handler is told. Since paying is set in onClick and cleared in
 * the handler, both on the main thread, only one payment runs at a time.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年卡支付页: PreferentialActivity (XC001..XC006) 或 Perferential_BaoyongActivity (保养年卡的 code)
 * 传入 "code", 按 code 取年卡 (FA004) 显示; 支付时先下年卡订单 (HP103), 用支付宝支付该订单,
 * 再把支付结果报给服务器 (HP0105), 支付成功的订单才加卡.
 */
public class Preferential_PayActivity extends AllBaseActivity implements View.OnClickListener {

	private static final int HANDLE_CARD = 1;
	private static final int HANDLE_ALIPAY = 2;
	private static final int HANDLE_ORDER_FAILED = 3;

	private Activity oThis;
	private TextView tv_name, tv_price, tv_number, tv_scope;
	private String code, name, price, scope;
	/**
	 * optLong gives 0 when the key is missing, and that 0 is then sent to HP103.
	 */
	private long cardVolumeId;
	/**
	 * Read and written only on the main thread; it is cleared after either payment result and
	 * after a failed order.
	 */
	private boolean paying;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_preferential_pay;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		oThis = this;
		code = getIntent().getStringExtra("code");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_scope = (TextView) findViewById(R.id.tv_scope);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_pay)).setOnClickListener(this);
		ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// Posts the raw FA004 reply, which may be empty; the handler checks it.
				Message msg = handler.obtainMessage(HANDLE_CARD, new FA_Model(oThis).FA004(code));
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_pay:
				// 年卡还没取到时不能支付
				if (TextUtils.isEmpty(price) || paying) {
					return;
				}
				paying = true;
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						HP_Model model = new HP_Model(oThis);
						String answer = model.HP103(cardVolumeId, "", "0", "", 0);
						String orderCode = null, message = "请求失败";
						try {
							// An empty reply is parsed as an empty object, so it falls through
							// with orderCode still null and the default failure message.
							JSONObject order = new JSONObject(TextUtils.isEmpty(answer) ? "{}" : answer);
							message = order.optString("message", message);
							// A false or missing success flag leaves orderCode null; success with
							// no "order" key throws and also leaves it null.
							if (order.optBoolean("success")) {
								orderCode = order.getString("order");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (orderCode == null) {
							handler.sendMessage(handler.obtainMessage(HANDLE_ORDER_FAILED, message));
							return;
						}
						// name, scope and price were set by HANDLE_CARD on the main thread, and
						// the guard in onClick ensures price was set before this point.
						String result = new PayTask(oThis).pay(new AliUtils().getOrderInfo(orderCode, name, scope, price));
						// The server is told the outcome before the handler updates the UI, and a
						// status other than 9000 is reported as 0.
						model.HP0105(TextUtils.equals(new PayResult(result).getResultStatus(), "9000") ? 1 : 0, orderCode);
						handler.sendMessage(handler.obtainMessage(HANDLE_ALIPAY, result));
					}
				});
				break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLE_CARD:
					ToastUtil.dismissDialog();
					String result = (String) msg.obj;
					if (TextUtils.isEmpty(result)) {
						ToastUtil.showShortToast(oThis, "请求失败");
						finish();
						return;
					}
					try {
						JSONObject object = new JSONObject(result);
						if (!object.getBoolean("success")) {
							ToastUtil.showShortToast(oThis, object.getString("message"));
							finish();
							return;
						}
						// Only the first card in cardList is used; an empty array throws
						// JSONException and the screen closes.
						JSONObject card = object.getJSONArray("cardList").getJSONObject(0);
						name = card.getString("name");
						price = card.getString("price");
						scope = card.optString("scope");
						cardVolumeId = card.optLong("cardVolumeId");
						tv_name.setText(name);
						tv_price.setText("￥" + price);
						tv_number.setText(card.optString("useNumber"));
						tv_scope.setText(scope);
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShortToast(oThis, "请求失败");
						finish();
					}
					break;
				case HANDLE_ALIPAY:
					// Clearing the flag lets the user try again after an unpaid result; a paid
					// result finishes the screen.
					paying = false;
					// 9000 为支付成功, 其余 (取消, 失败, 处理中) 都按未支付处理
					if (TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000")) {
						ToastUtil.showShortToast(oThis, "支付成功！");
						finish();
					} else {
						ToastUtil.showShortToast(oThis, "支付失败！");
					}
					break;
				case HANDLE_ORDER_FAILED:
					paying = false;
					ToastUtil.showShortToast(oThis, (String) msg.obj);
					break;
			}
		}
	};
}
