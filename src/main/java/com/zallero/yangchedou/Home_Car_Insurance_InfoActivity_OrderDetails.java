/*
 * Shows one car-insurance order and drives its follow-up actions: cancel, pay by UnionPay or
 * Alipay, confirm receipt, call the merchant or recipient, and open complaints or line details.
 * load fetches the order with MY046 into companyMap, codeMap and orderMap, which createSuccessView
 * writes into the views through setData; every later action reads those maps, so they must be
 * filled first. Each network action runs a Runnable on a new Thread that stores success and
 * message in fields and posts a what code to handler, which does the dialogs, toasts and
 * navigation. Payment has two stages: a server call prepares the order (tn for UnionPay, the price
 * for Alipay), the SDK is launched, and its outcome is reported back with MY054 or MY051.
 */
package com.zallero.yangchedou;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Car_Insurance_InfoActivity_OrderDetails extends BaseActivity implements View.OnClickListener{

	ImageView iv_back;
	TextView tv_cancle;// 取消订单
	View inflate;
	// 自定义的intent用来跳转界面
	Intent intent;
	/*------------- 全局变量-----------------*/
	String message; // 全局消息提示
	/**
	 * Boxed result of the most recent request; each Runnable stores into it and then branches on
	 * the value it just stored to choose the HANDLE_* code.
	 */
	Boolean success; // 全局判断网络是否请求成功
	String alipay_order_name;
	String alipay_order_memo;
	String alipay_order_price;
	/**
	 * Last parsed response; getData, getdata_Cancel, getdata_Pay and getdata_take each replace it,
	 * while orderSubmitForAlipay parses into a local of the same name.
	 */
	JSONObject obj;

	/*------------- 全局变量-----------------*/

	/*------------- View的关联-----------------*/
	TextView tv_order_state;
	TextView tv_bussiness_address;
	TextView tv_bussinessr_name;
	TextView tv_order_code;
	TextView tv_parity;// 交强险
	TextView tv_price;// 交强险价格
	TextView tv_name; // 收货人姓名
	TextView tv_phonenum; // 收货人手机
	TextView tv_address; // 收货人地址
	Button btn_bussiness_phone;// 拨打电话
	Button btn_my_phone;
	Button btn_confirm;
	Button btn_complain;
	ScrollView rlayout_order_detail;
	RelativeLayout rlayout_order_info;
	/*------------- 关联end-----------------*/
	String phoneNum; // 电话号码
	Dialog alertDialog;// 提示废除或者确认订单
	// 匹配类型数据
	HashMap<String, String> companyMap;
	/**
	 * Holds ordercode and state from the first codeList entry; state picks the screen mode in
	 * setData and the confirm action in onClick, and ordercode is the key sent with every later
	 * request.
	 */
	HashMap<String, String> codeMap;
	/**
	 * Product name, price, recipient, id card, address and phone from the first orderList entry;
	 * idcard is stored but not shown.
	 */
	HashMap<String, String> orderMap;
	// 支付宝订单数据
	HashMap<String, String> alipayMap;
	/**
	 * Set together with the price and name by orderSubmitForAlipay just before HANDLE_TOALIPAY
	 * starts alipayRunnable, which hands them to AliUtils.getOrderInfo.
	 */
	String alipay_order_id;
	// 订单编号
	String ordercode;
	String cname;
	String state;// 订单状态

	// 银联在线
	String tn;
	/**
	 * 1 when the UnionPay result counts as paid, 0 otherwise; as an int field it starts at 0 and
	 * keeps its previous value when onActivityResult sets nothing, and MY054 is sent with whatever
	 * it holds.
	 */
	int payState;

	// 进度条
	ProgressDialog proDialog;

	// handler关联
	final int HANDLE_CANCEL = 11;
	final int HANDLE_PAY = 12;
	final int HANDLE_ERROR = 13;
	final int HANDLE_ALIPAY = 14;
	final int HANDLE_TOALIPAY = 15;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages run on
	 * the main looper; worker threads only post what codes here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted after a successful cancel (MY048) or confirm-receipt (MY052); both return to
			// Home_Car_InsuranceActivity, and CLEAR_TOP removes activities above it if it is
			// already on the stack.
			case HANDLE_CANCEL: // 取消订单成功 显示信息
				intent = new Intent();;
				intent.setClass(Home_Car_Insurance_InfoActivity_OrderDetails.this,Home_Car_InsuranceActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// state 3 only offers 确认收货, state 1 only 取消订单
				Toast.makeText(getApplicationContext(), ("3".equals(state) ? "确认收货成功\n" : "取消订单成功\n") + message,Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_PAY:// 银联支付
				if (proDialog != null)
					proDialog.dismiss();
				// tn was stored by getdata_Pay before this message was posted, so handle_Pay can
				// launch the UnionPay control with it.
				handle_Pay();
				break;
			case HANDLE_ERROR:// 服务器繁忙
				if (proDialog != null)
					proDialog.dismiss();
				// When the failure was an empty reply or a JSON error, message was not reassigned,
				// so the toast shows the text from an earlier request.
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message,Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_ALIPAY:
				PayResult result = new PayResult((String) msg.obj);
				result.getResult();
				String resultStatus = result.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(Home_Car_Insurance_InfoActivity_OrderDetails.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// A 9000 status reports paid (1) to the server through MY051 on a worker
					// thread.
					new Thread(payRunnable_9000).start();
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(Home_Car_Insurance_InfoActivity_OrderDetails.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(Home_Car_Insurance_InfoActivity_OrderDetails.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						// Any status other than 9000 and 8000 reports unpaid (0) through MY051;
						// 8000 sends no report.
						new Thread(payRunnable_6000).start();

					}
				}
				// The activity closes after every Alipay outcome, including 8000, so this screen
				// is never redrawn with the new state.
				finish();
				break;
			case HANDLE_TOALIPAY:
				// proDialog was set by the payment chooser before runnableForAlipay started, so it
				// is not null here, unlike the branches that check it.
				proDialog.dismiss();
				// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread rather
				// than on the handler's thread.
				new Thread(alipayRunnable).start();
				break;
			default:
				break;
			}
		}
	};

	// 在子线程中刷新订单数据
	Runnable runnable_Data = new Runnable() {
		@Override
		public void run() {
			success = setData();
			Message message = handler.obtainMessage();
			if (success) {
				message.what = HANDLE_CANCEL;
			} else {
				message.what = HANDLE_ERROR;
			}
			handler.sendMessage(message);
		}
	};

	// 在子线程中隐藏订单详情
	Runnable runnable_Memo = new Runnable() {
		@Override
		public void run() {
			success = setMemo();
			Message message = handler.obtainMessage();
			if (success) {
				message.what = HANDLE_CANCEL;
			} else {
				message.what = HANDLE_ERROR;
			}
			handler.sendMessage(message);
		}
	};

	// 发送请求取消订单
	Runnable runnable_Cancel = new Runnable() {
		@Override
		public void run() {
			// Network work stays off the main thread; only the boolean outcome reaches the
			// handler, as HANDLE_CANCEL or HANDLE_ERROR.
			success = getdata_Cancel();
			Message message = handler.obtainMessage();
			if (success) {
				message.what = HANDLE_CANCEL;
			} else {
				message.what = HANDLE_ERROR;
			}
			handler.sendMessage(message);
		}
	};

	@Override
	protected View createSuccessView() {
		// Inflates the layout, binds the views and routes all clicks to onClick. setData at the
		// end reads the maps getData filled, so this view relies on load having returned SUCCESS
		// first.
		inflate = UIUtils
				.inflate(R.layout.activity_home_car_insurance_info_activity_order_details);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.top_left);
		tv_cancle = (TextView) ViewUtils.findViewById(inflate, R.id.tv_cancle);
		/*----------------- View 的提取-----------------*/
		tv_order_state = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_order_state);
		tv_order_code = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_order_code);
		tv_bussinessr_name = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_bussinessr_name);
		tv_bussiness_address = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_bussiness_address);
		btn_bussiness_phone = (Button) ViewUtils.findViewById(inflate,
				R.id.btn_bussiness_phone);
		btn_my_phone = (Button) ViewUtils.findViewById(inflate,
				R.id.btn_my_phone);
		btn_complain = (Button) ViewUtils.findViewById(inflate,
				R.id.btn_complain);
		tv_parity = (TextView) ViewUtils.findViewById(inflate, R.id.tv_parity);
		tv_price = (TextView) ViewUtils.findViewById(inflate, R.id.tv_price);
		tv_name = (TextView) ViewUtils.findViewById(inflate, R.id.tv_name);
		tv_phonenum = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_phonenum);
		tv_address = (TextView) ViewUtils.findViewById(inflate, R.id.tv_address);
		btn_confirm = (Button) ViewUtils.findViewById(inflate, R.id.btn_confirm);
		rlayout_order_info=(RelativeLayout) ViewUtils.findViewById(inflate, R.id.rlayout_order_info);
		iv_back.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		rlayout_order_info.setOnClickListener(this);
		btn_bussiness_phone.setOnClickListener(this);
		btn_my_phone.setOnClickListener(this);
		btn_complain.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		/*----------------- View 的提取完毕-----------------*/
		setData();
		return inflate;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// 获取intent
		intent = getIntent();
		// 发送请求获取接收到的数据
		success = getData();
		// true gives SUCCESS; false, from an empty reply, a JSON error or the server's
		// success=false, gives ERROR.
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}
	}

	/**
	 * Keeps only element 0 of companyList, codeList and orderList; a missing key or an empty list
	 * throws JSONException, which is caught and returns false. An empty reply also returns false,
	 * and otherwise the server's success flag is returned even though all maps were filled.
	 */
	private Boolean getData() {
		try {
			MY_Model model = new MY_Model(this);
			String jsonStr = model.MY046();
			if (TextUtils.isEmpty(jsonStr))
				return false;
			obj = new JSONObject(jsonStr);
			message = obj.getString("message");
			success = obj.getBoolean("success");
			cname = obj.getString("cname");
			JSONArray arraycompany = obj.getJSONArray("companyList");
			JSONObject objcompany = arraycompany.getJSONObject(0);
			companyMap = new HashMap<String, String>();
			companyMap.put("comaddress", objcompany.getString("comaddress"));
			companyMap.put("comphone", objcompany.getString("comphone"));
			JSONArray arraycode = obj.getJSONArray("codeList");
			JSONObject objcode = arraycode.getJSONObject(0);
			codeMap = new HashMap<String, String>();
			codeMap.put("ordercode", objcode.getString("ordercode"));
			codeMap.put("state", objcode.getString("state"));
			JSONArray arrayorder = obj.getJSONArray("orderList");
			JSONObject objorder = arrayorder.getJSONObject(0);
			orderMap = new HashMap<String, String>();
			orderMap.put("cname", objorder.getString("cname"));
			orderMap.put("cprice", objorder.getString("cprice"));
			orderMap.put("recipients", objorder.getString("recipients"));
			orderMap.put("idcard", objorder.getString("idcard"));
			orderMap.put("address", objorder.getString("address"));
			orderMap.put("phone", objorder.getString("phone"));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}

	// 隐藏订单详情和取消按钮
	private Boolean setMemo() {
		rlayout_order_detail.setVisibility(View.GONE);
		tv_cancle.setVisibility(View.GONE);
		return success;
	}

	/**
	 * Writes the parsed order into the views and sets the controls by state: "1" shows cancel and
	 * hides confirm, "2" turns confirm into pay, "3" into confirm receipt, and any other value
	 * only hides cancel, leaving confirm as the layout defines it. The stored success flag is
	 * returned unchanged.
	 */
	private Boolean setData() {
		tv_order_code.setText(codeMap.get("ordercode"));
		tv_bussinessr_name.setText(cname);
		tv_bussiness_address.setText(companyMap.get("comaddress"));
		tv_parity.setText(orderMap.get("cname"));
		tv_price.setText(orderMap.get("cprice"));
		tv_name.setText(orderMap.get("recipients"));
		tv_phonenum.setText(orderMap.get("phone"));
		tv_address.setText(orderMap.get("address"));
		state = codeMap.get("state");
		if (state.toString().equals("1")){
			tv_cancle.setVisibility(View.VISIBLE);
			tv_order_state.setText("等待核保中......");
			btn_confirm.setVisibility(View.GONE);
		}
		else if(state.toString().equals("2")){
			tv_cancle.setVisibility(View.GONE);
			tv_order_state.setText("请确认订单并支付!");
			btn_confirm.setText("确认支付");
			btn_confirm.setClickable(true);
		}
		else if(state.toString().equals("3")){
			tv_cancle.setVisibility(View.GONE);
			tv_order_state.setText("请确认收货!");
			btn_confirm.setText("确认收货");
			btn_confirm.setClickable(true);
		}
		else{
			tv_cancle.setVisibility(View.GONE);
		}
		return success;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		case R.id.btn_my_phone:
			tellPhone(orderMap.get("phone"));
			break;
		case R.id.btn_complain:
			intent = new Intent(this, My_FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_cancle:
			showDialog_cancle();
			break;
		case R.id.btn_bussiness_phone:
			// TextUtils.isEmpty is true for null and "", so a missing merchant phone shows a toast
			// instead of the call dialog.
			if(TextUtils.isEmpty(companyMap.get("comphone")))
			{
				Toast.makeText(this, "该商家暂无电话.", Toast.LENGTH_SHORT).show();
			}
			else{
				tellPhone(companyMap.get("comphone"));
			}
			break;
		// Confirm acts only in state "2" (choose a payment method) or "3" (confirm receipt); in
		// any other state a click does nothing.
		case R.id.btn_confirm:
			if(state.toString().equals("2")){
				showDialog_payment();
			}
			else if(state.toString().equals("3"))
				showDialog_take();
			break;
		case R.id.rlayout_order_info:
			// The line-detail screen receives the order code under the extra key ordercode.
			ordercode = codeMap.get("ordercode");
			intent = new Intent(this,Home_Car_Insurance_InfoActivity_OrderDetails_info.class);
			intent.putExtra("ordercode", ordercode);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 拨打电话
	private void tellPhone(String phone) {
		// phoneNum is read by the confirm listener when it is clicked; without CALL_PHONE granted
		// the listener returns without dialing and without requesting the permission.
		phoneNum = phone;
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("拨打商家电话")
				.setMessage(phoneNum)
				.setIcon(R.drawable.icon_yangchedou)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 要开启的意图
						Intent intent;
						intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + phoneNum));

						if (ActivityCompat.checkSelfPermission(Home_Car_Insurance_InfoActivity_OrderDetails.this,
								Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							// 未授予拨打电话权限时不拨号
							return;
						}
						startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	// 确认取消订单提示框
	private void showDialog_cancle() {
		// Only the positive button starts runnable_Cancel; the negative listener is empty, and the
		// dialog closes on either button.
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setIcon(R.drawable.icon_yangchedou)
				.setMessage("是否确认取消该订单？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(runnable_Cancel).start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	// 发送请求取消订单
	private Boolean getdata_Cancel() {
		// Sends MY048 for the order code from codeMap; an empty reply or JSON error returns false,
		// otherwise the server's success is returned and its message kept for the toast.
		try {
			MY_Model model = new MY_Model(this);
			ordercode = codeMap.get("ordercode");
			String jsonStr = model.MY048(ordercode);
			if (TextUtils.isEmpty(jsonStr))
				return false;
			obj = new JSONObject(jsonStr);
			success = obj.getBoolean("success");
			message = obj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}


	// 确认支付提示框
	private void showDialog_payment() {
		// Index 0 is UnionPay and 1 is Alipay; both show proDialog first, which HANDLE_PAY,
		// HANDLE_TOALIPAY or HANDLE_ERROR later dismisses.
		final CharSequence[] items = {"银联支付", "支付宝支付"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择在线支付方式");
		// 设置item
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {

					case 0:
						proDialog = ProgressDialog.show(Home_Car_Insurance_InfoActivity_OrderDetails.this, "请稍等~",
								"订单提交中,请稍等");
						new Thread(runnable_Pay).start();
						break;
					case 1:

						proDialog = ProgressDialog.show(Home_Car_Insurance_InfoActivity_OrderDetails.this, "请稍等~",
								"订单提交中,请稍等");
						new Thread(runnableForAlipay).start();
						break;
					default:
						break;

				}
			}
		});
		// 设置取消按钮
		builder.setNegativeButton("取消", null);
		// 创建对话框
		AlertDialog alertDialog = builder.create();
		// 显示对话框
		alertDialog.show();
	}

	// 调起支付宝支付
	Runnable alipayRunnable = new Runnable() {
		@Override
		public void run() {
			// The order string built from the fields orderSubmitForAlipay set goes to PayTask, and
			// the raw result string travels in msg.obj to the HANDLE_ALIPAY branch.
			String result = new PayTask(Home_Car_Insurance_InfoActivity_OrderDetails.this).pay(new AliUtils().getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_memo, alipay_order_price));
			Message msg = handler.obtainMessage();
			msg.what = HANDLE_ALIPAY;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	};

	// 发送请求支付宝订单数据
	Runnable runnableForAlipay = new Runnable() {
		@Override
		public void run() {
			success = orderSubmitForAlipay();
			Message message = handler.obtainMessage();
			if (success) {
				message.what = HANDLE_TOALIPAY;
			} else {
				message.what = HANDLE_ERROR;
			}
			handler.sendMessage(message);
		}
	};

	/**
	 * Asks MY050 for the payable price, read from element 0 of List, and pairs it with the order
	 * code and orderMap's product name. A missing List or an empty one throws JSONException and
	 * returns false.
	 */
	private Boolean orderSubmitForAlipay() {
		try {
			MY_Model model = new MY_Model(this);
			ordercode = codeMap.get("ordercode");
			String jsonStr = model.MY050(ordercode);
			if (TextUtils.isEmpty(jsonStr))
				return false;
			JSONObject obj = new JSONObject(jsonStr);
			success = obj.getBoolean("success");
			message = obj.getString("message");
			JSONArray arrayorder =  obj.getJSONArray("List");
			JSONObject objorder = arrayorder.getJSONObject(0);
			alipayMap = new HashMap<String, String>();
			alipayMap.put("cprice", objorder.getString("cprice"));
			alipay_order_price = alipayMap.get("cprice");
			alipay_order_id = ordercode;
			alipay_order_name = orderMap.get("cname");

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}

	/*-------------银联支付-----------部分开始-------------*/
	// 发送请求银联支付订单数据
	Runnable runnable_Pay = new Runnable() {
		@Override
		public void run() {
			success = getdata_Pay();
			Message message = handler.obtainMessage();
			if (success) {
				message.what = HANDLE_PAY;
			} else {
				message.what = HANDLE_ERROR;
			}
			handler.sendMessage(message);
		}
	};

	// 发送请求支付订单
	private Boolean getdata_Pay() {
		try {
			MY_Model model = new MY_Model(this);
			ordercode = codeMap.get("ordercode");// 资源参数订单编号
			String jsonStr = model.MY053(ordercode);
			if (TextUtils.isEmpty(jsonStr))
				return false;
			obj = new JSONObject(jsonStr);
			success = obj.getBoolean("success");
			message = obj.getString("message");
			// tn is the transaction number handed to the UnionPay control; a reply without it
			// throws JSONException and the method returns false.
			tn = obj.getString("tn");
			// ordercode is replaced by the server's orderCode here; the later MY054 report reads
			// codeMap, not this field.
			ordercode = obj.getString("orderCode");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}

	// 调出支付界面
	protected void handle_Pay() {
		// Launches the UnionPay payment activity with tn; its outcome arrives in onActivityResult.
		UPPayAssistEx.startPayByJAR(Home_Car_Insurance_InfoActivity_OrderDetails.this,
				PayActivity.class,
				null, null,
				tn,
				"00");
	}

	@Override
	/**
	 * 处理银联手机支付控件返回的支付结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A null intent returns early, so neither the result dialog nor the MY054 report happens.
		if (intent == null) {
			return;
		}

		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = intent.getExtras().getString("pay_result");
		// "success" gives payState 1 unless result_data is present and its data/sign pair fails
		// RSAUtil.verify, which gives 0; "fail" and "cancel" give 0.
		if (str.equalsIgnoreCase("success")) {
			// 有结果数据时先验签
			if (intent.hasExtra("result_data")) {
				String result = intent.getExtras().getString("result_data");
				try {
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					boolean ret = RSAUtil.verify(dataOrg, sign, "00");
					if (ret) {
						// 验证通过后，显示支付结果
						msg = "支付成功！";
						payState = 1;
					} else {
						// 验证不通过
						msg = "支付失败！";
						payState = 0;
					}
				} catch (JSONException e) {
					// 结果数据解析失败时不更新支付状态
				}
			} else {
				msg = "支付成功！";
				payState = 1;
			}
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			payState = 0;
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
			payState = 0;
		}
		// The report runs whenever a result intent arrived, with the current payState; a JSON
		// error in result_data, for example, leaves msg empty and sends the earlier payState.
		new Thread(payRunnable_pay).start();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming the result dialog also finishes this activity.
				finish();
			}
		});
		builder.create().show();

	}

	/*-------------银联支付-----------部分结束-------------*/


	/*-------------确认收货-----------部分开始-------------*/
	private void showDialog_take() {
		// Confirming starts runnable_Take on a new thread; success goes through HANDLE_CANCEL,
		// where state "3" selects the receipt toast.
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认是否已收到保单!")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new Thread(runnable_Take).start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// 显示对话框
		alertDialog.show();
	}

	// 发送请求确认收货
	Runnable runnable_Take = new Runnable() {
		@Override
		public void run() {
			success = getdata_take();
			Message message = handler.obtainMessage();
			if (success) {
				message.what = HANDLE_CANCEL;
			} else {
				message.what = HANDLE_ERROR;
			}
			handler.sendMessage(message);
		}
	};

	// 发送请求确认收货
	private Boolean getdata_take() {
		// Sends MY052 with the order code and returns the server's success; an empty reply or a
		// JSON error gives false, shown through HANDLE_ERROR.
		try {
			MY_Model model = new MY_Model(this);
			ordercode = codeMap.get("ordercode");// 资源参数订单编号
			String jsonStr = model.MY052(ordercode);
			if (TextUtils.isEmpty(jsonStr))
				return false;
			obj = new JSONObject(jsonStr);
			success = obj.getBoolean("success");
			message = obj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}
	/*-------------确认收货-----------部分结束-------------*/


	// 异步通知支付结果
	Runnable payRunnable_9000 = new Runnable() {
		@Override
		public void run() {
			returnPayState_9000();
		}
	};

	/**
	 * Reports an Alipay 9000 result as 1 for the order in codeMap through MY051; the reply is not
	 * read.
	 */
	private void returnPayState_9000() {
		MY_Model model = new MY_Model(this);
		model.MY051(1, codeMap.get("ordercode"));

	}
	// 异步通知支付结果
	Runnable payRunnable_6000 = new Runnable() {
		@Override
		public void run() {
			returnPayState_6000();
		}
	};

	/**
	 * Same report as returnPayState_9000 but with 0, for failed or cancelled Alipay payments.
	 */
	private void returnPayState_6000() {
		MY_Model model = new MY_Model(this);
		model.MY051(0, codeMap.get("ordercode"));

	}
	// 异步通知支付结果
	Runnable payRunnable_pay = new Runnable() {
		@Override
		public void run() {
			returnPayState_pay();
		}
	};

	/**
	 * Sends the UnionPay outcome held in payState with MY054; it runs on its own thread, so it may
	 * finish after the result dialog or the activity has closed.
	 */
	private void returnPayState_pay() {
		MY_Model model = new MY_Model(this);
		model.MY054(payState, codeMap.get("ordercode"));

	}

}
