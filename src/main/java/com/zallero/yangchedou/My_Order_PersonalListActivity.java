/*
 * Checks out several cart orders together. load reads the extras, queries HP046 for the orders in
 * mergeOrderStr, fills orderList and adds up allPrice. createSuccessView reads those fields, so it
 * relies on load having filled them, and it shows the total, the coupon deduction and the amount
 * due. For Alipay, runnableForAlipay calls HP047 off the main thread, the handler then starts
 * alipayRunnable, and its PayTask result comes back to the handler, which reports the outcome
 * through HP0105 and finishes. WeChat is handed straight to PayUtil with mergeOrderStr.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.zallero.yangchedou.wxapi.PayUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车结算: 列出购物车选中的订单 (mergeOrderStr, HP046 查询), 扣除所选优惠券 (ticketIdStr,
 * ticketPriceAll) 后合并支付: 支付宝 (HP047 → PayTask → HP0105) 或微信 (PayUtil)。
 */
public class My_Order_PersonalListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * All three values come from intent extras in load; ticketPriceAll must parse as a double when
	 * createSuccessView runs.
	 */
	String ticketIdStr, mergeOrderStr, ticketPriceAll;
	/**
	 * Holds the latest server message from HP046 or HP047 for the error toast; it stays null if a
	 * request fails before its reply is parsed.
	 */
	String message;
	/**
	 * Sum of orderPrice over the loaded orders; for example, orders of 30.5 and 19.5 give 50.0.
	 */
	double allPrice = 0;
	List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
	/**
	 * Set by orderSubmitForAlipay from the HP047 reply and read later by alipayRunnable and the
	 * HP0105 report, so they hold values only after HANDLE_TOALIPAY has been posted.
	 */
	String alipay_order_id, alipay_order_name, alipay_order_price;
	ProgressDialog proDialog;
	ImageView iv_back;
	ListView lv_order;
	TextView tv_all_price, tv_ticket_price, tv_pay_price, tv_pay;
	View inflate;
	final int HANDLE_ERROR = 13;
	final int HANDLE_ALIPAY = 14;
	final int HANDLE_TOALIPAY = 15;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_ERROR:
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_TOALIPAY:
				proDialog.dismiss();
				new Thread(alipayRunnable).start();
				break;
			case HANDLE_ALIPAY:
				// Only Alipay result status 9000 counts as paid, and it reports 1 to HP0105; every
				// other status reports 0.
				final boolean paid = TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000");
				Toast.makeText(My_Order_PersonalListActivity.this, paid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
				// HP0105 is a network call, so it runs on its own thread, and the activity
				// finishes without waiting for it.
				new Thread(new Runnable() {
					public void run() {
						new HP_Model(My_Order_PersonalListActivity.this).HP0105(paid ? 1 : 0, alipay_order_id);
					}
				}).start();
				finish();
				break;
			}
		}
	};

	Runnable runnableForAlipay = new Runnable() {
		public void run() {
			Message msg = handler.obtainMessage();
			// Network work stays off the main thread; only the outcome code reaches the handler.
			msg.what = orderSubmitForAlipay() ? HANDLE_TOALIPAY : HANDLE_ERROR;
			handler.sendMessage(msg);
		}
	};

	Runnable alipayRunnable = new Runnable() {
		public void run() {
			String param = new AliUtils().getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_name, alipay_order_price);
			// PayTask.pay blocks until the Alipay flow returns, which is why this runnable runs on
			// its own thread and posts the raw result string.
			String result = new PayTask(My_Order_PersonalListActivity.this).pay(param);
			Message msg = handler.obtainMessage();
			msg.what = HANDLE_ALIPAY;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	};

	/**
	 * 合并订单的支付信息 (HP047)
	 */
	private boolean orderSubmitForAlipay() {
		try {
			// Returns false for an empty reply, a false success flag or malformed JSON. message is
			// read before the success check so the error toast can show the server's reason.
			String jsonString = new HP_Model(this).HP047(mergeOrderStr, ticketIdStr, ticketPriceAll);
			if (TextUtils.isEmpty(jsonString)) {
				return false;
			}
			JSONObject object = new JSONObject(jsonString);
			message = object.getString("message");
			if (!object.getBoolean("success")) {
				return false;
			}
			alipay_order_id = object.getString("orderCode");
			alipay_order_name = object.getString("packname");
			alipay_order_price = object.getString("sprice");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected LoadingPager.LoadResult load() {
		ticketIdStr = getIntent().getStringExtra("ticketIdStr");
		mergeOrderStr = getIntent().getStringExtra("mergeOrderStr");
		ticketPriceAll = getIntent().getStringExtra("ticketPriceAll");
		try {
			// An empty reply or a false success flag gives ERROR, and a missing key in any order
			// throws JSONException, which also gives ERROR.
			String str = new HP_Model(this).HP046(mergeOrderStr);
			if (TextUtils.isEmpty(str)) {
				return LoadingPager.LoadResult.ERROR;
			}
			JSONObject obj = new JSONObject(str);
			message = obj.getString("message");
			if (!obj.getBoolean("success")) {
				return LoadingPager.LoadResult.ERROR;
			}
			JSONArray array = obj.getJSONArray("orderList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject ob = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("orderCode", ob.getString("orderCode"));
				map.put("orderPrice", ob.getString("orderPrice"));
				map.put("businessName", ob.getString("businessName"));
				map.put("stateName", ob.getString("stateName"));
				map.put("createDate", ob.getString("createDate"));
				// allPrice adds to whatever value it already holds rather than starting from zero.
				allPrice += Double.parseDouble(ob.getString("orderPrice"));
				orderList.add(map);
			}
			return LoadingPager.LoadResult.SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return LoadingPager.LoadResult.ERROR;
		}
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_order_personal_list);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		lv_order = (ListView) ViewUtils.findViewById(inflate, R.id.lv_order);
		tv_all_price = (TextView) ViewUtils.findViewById(inflate, R.id.tv_all_price);
		tv_ticket_price = (TextView) ViewUtils.findViewById(inflate, R.id.tv_ticket_price);
		tv_pay_price = (TextView) ViewUtils.findViewById(inflate, R.id.tv_pay_price);
		tv_pay = (TextView) ViewUtils.findViewById(inflate, R.id.tv_pay);
		// The key and view-id arrays pair up by position, so each map key fills the view at the
		// same index in item_my_order.
		lv_order.setAdapter(new SimpleAdapter(this, orderList, R.layout.item_my_order,
				new String[]{"orderCode", "orderPrice", "businessName", "stateName", "createDate"},
				new int[]{R.id.tv_order_num, R.id.tv_price, R.id.tv_bussiness_name, R.id.tv_service_state, R.id.tv_order_date}));
		double ticket = Double.parseDouble(ticketPriceAll);
		tv_all_price.setText(Math.round(allPrice * 100) / 100.0 + "元");
		tv_ticket_price.setText(Math.round(ticket * 100) / 100.0 + "元");
		// Amounts are rounded to two decimals and the amount due never goes below zero; for
		// example, allPrice 50.0 with a ticket of 60 gives max(-10, 0) and shows 0.0元, and 12.346
		// shows 12.35元.
		tv_pay_price.setText(Math.round(Math.max(allPrice - ticket, 0) * 100) / 100.0 + "元");
		iv_back.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		return inflate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_pay:
			// Choice 0 starts the Alipay path behind a progress dialog; choice 1 passes
			// mergeOrderStr to PayUtil for WeChat payment.
			new AlertDialog.Builder(this).setTitle("请选择在线支付方式")
					.setItems(new CharSequence[]{"支付宝支付", "微信支付"}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								proDialog = ProgressDialog.show(My_Order_PersonalListActivity.this, "请稍等~", "订单提交中,请稍等");
								new Thread(runnableForAlipay).start();
							} else {
								PayUtil.getIntance(getApplicationContext()).ToPay(My_Order_PersonalListActivity.this, mergeOrderStr);
							}
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		}
	}
}
