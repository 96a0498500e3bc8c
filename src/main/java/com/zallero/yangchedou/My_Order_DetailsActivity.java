/*
 * Shows one service order and lets the user cancel it, phone the business or themselves, give
 * feedback, leave a comment, or pay for it. load() reads orderId from the launching intent and
 * getData fills dataMap, goodsList and ticketList from the MY006 response; createSuccessView then
 * inflates the layout and setData copies those maps into the views. Network work runs in Runnables
 * on worker threads, which put their outcome into the shared fields success, message, obj and
 * isTen and post a what code to handler, which acts on the UI thread. Payment goes through voucher
 * selection (contectVoucher, then handler case 5), then refer offers Alipay or WeChat Pay, while
 * UnionPay results come back through onActivityResult.
 */
package com.zallero.yangchedou;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.MD5;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.zallero.yangchedou.util.WechatUtil;
import com.zallero.yangchedou.wxapi.PayUtil;
import com.zallero.yangchedou.xl_util.XlDialog_List;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Order detail screen built on BaseActivity's LoadingPager: load() fetches the data and
 * createSuccessView builds the view from it; this activity is also the click listener for every
 * button.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class My_Order_DetailsActivity extends BaseActivity  implements View.OnClickListener {
	Button btn_order_cancel,btn_bussiness_phone,btn_my_phone,btn_complain,btn_order_evaluation,btn_payment_new,btn_comment_cancel,btn_comment_submit;
	TextView tv_order_state,tv_order_code,tv_bussinessr_name,tv_bussiness_address,tv_old_price,tv_vouchers_price,tv_end_date,tv_start_date,tv_now_price,tv_service_name;
	JSONObject obj;
	HashMap<String, String> dataMap;
	HashMap<String, String> goodsMap;
	HashMap<String, String> ticketMap;
	ArrayList<HashMap<String, String>> goodsList;
	String message;
	// Boxed result of the most recent server call, written by whichever worker thread ran last and
	// read by that thread's Runnable before it posts to handler.
	Boolean success;
	int orderId;
	ImageView iv_back;
	View inflate;
	EditText et_comment;
	LinearLayout llayout_comment;//放评论区的布局
	ScrollView sv_order_detail;//放订单详情的布局
	ProgressDialog proDialog;
	double ticketPriceAll;
	ListView lv_goods;
	Dialog alertDialog,dialog; String phoneNum;
	String pid;//预支付订单ID
	private IWXAPI api;
    Map<String, String> resultunifiedorder;
    PayReq req;
    // Final, so it is created in the constructor with the application instance and exists before
    // any view does.
    final IWXAPI msgApi;
    // Debug log of prepay id and signature strings; it is created in createSuccessView, so
    // GetPrepayIdTask and genAppSign need that to have run first.
    StringBuffer sb;
	double price = 0.0;
	Intent intent = new Intent();
	 // 1 after a UnionPay "success" result and 0 after "fail" or "cancel"; returnPayState sends it
	 // to HP0103.
	 int payState; //支付状态
	Bundle bundle = new Bundle();
	String tn;
	String alipay_order_id,alipay_order_name,alipay_order_price,alipay_order_memo;//支付宝支付的参数
	// Voucher chosen in the payment dialog; "0" is used for the "no voucher" row and is the
	// starting value.
	private String ticketId ="0";// 优惠券id
	// Read from the isTen field of the HP049 or HP047 response; unboxed and compared with 1 to
	// decide whether to open My_Bribery_Money after a successful payment.
	Long isTen;
	int Wechat_payState;
	String wechat_order_name,wechat_order_price,wechat_price;
	
	// Static, so these values are shared by all instances and outlive this activity;
	// orderSubmitForWechatpay also copies them into the application object.
	public static String isTens,wechat_order_id;
	private static final String TAG = "MicroMsg";
	ArrayList<HashMap<String, String>> ticketList= new ArrayList<HashMap<String, String>>();
	Map<String, String> tempMap;  private Activity oThis;
	TextView show;
	String sign ;
	String codesla;
	private YangchedouApplication app;
	// Message codes for handler; the voucher-binding result uses the literal code 5 instead of a
	// named constant.
	final int HANDLE_CANCEL = 11;
    final int HANDLE_PAY = 12;
    final int HANDLE_ERROR = 13;
    final int HANDLE_ALIPAY = 14;
	final int HANDLE_TOALIPAY = 15;
	final int HANDLE_TOWECHATPAY = 18;
	// Created while the activity is being constructed on the main thread, so handleMessage runs on
	// the UI thread and may touch views and dialogs posted from worker threads.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// message holds the text of the last parsed response, so it is empty or out of date
			// when the failure was an empty response or a parse error.
			case HANDLE_ERROR:
				if(proDialog != null){
					proDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络获取失败\n"+message, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_ALIPAY:
				// msg.obj is the raw result string that PayTask.pay returned in alipayRunnable.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(My_Order_DetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// The outcome is reported to the server through HP0105 on its own thread: 1
					// here and 0 in payRunnable_6000.
					new Thread(payRunnable_9000).start();
				} else {
					Toast.makeText(My_Order_DetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					// 支付失败
					new Thread(payRunnable_6000).start();
				}
				// Finishes the screen after either outcome; the reporting thread started above
				// keeps running.
				finish();
				break;
			case HANDLE_TOALIPAY:
				// Dismisses the progress dialog that refer showed before it started
				// runnableForAlipay.
				proDialog.dismiss();
				new Thread(alipayRunnable).start();
				break;
			// Order cancelled on the server: marks RESULT_OK for the caller, then opens OpenWebTui
			// with the bundle field as extras.
			case HANDLE_CANCEL:
				setResult(RESULT_OK);
				Intent intent = new Intent(My_Order_DetailsActivity.this,OpenWebTui.class); //跳转到 推广
				intent.putExtras(bundle);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "取消订单成功\n"+message, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_PAY:
				handle_Pay();
				break;
			// Result of contectVoucher's HP094 call: the server message is shown as a toast, and
			// on success refer opens the choice of payment method.
			case 5:
				String jsonString = msg.obj.toString();
				try {
					JSONObject object = new JSONObject(jsonString);
					ToastUtil.showShortToast(oThis, object.getString("message"));
					if(object.getBoolean("success")){
						refer();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Order data for WeChat Pay is ready; GetPrepayIdTask requests the prepay id and sends
			// the payment request.
			case HANDLE_TOWECHATPAY:
				proDialog.dismiss();
				new GetPrepayIdTask().execute();
				break;
			default:
				break;
			}
		};
	};
	// Java requires the final msgApi to be assigned here, in the constructor, which uses the
	// application instance because the activity is not yet attached to a context.
	public My_Order_DetailsActivity() {
		super();
		msgApi = WXAPIFactory.createWXAPI(YangchedouApplication.getInstance(), null);
	}
	
	// Worker step 1 of the WeChat route: orderSubmitForWechatpay, then HANDLE_TOWECHATPAY or
	// HANDLE_ERROR.
	Runnable runnableForWechatpay = new Runnable() {
		
		@Override
		public void run() {
			success = orderSubmitForWechatpay();
			Message msg = handler.obtainMessage();
			if (success) {
				msg.what = HANDLE_TOWECHATPAY;
			} else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		}
	};
	
	Runnable payRunnable_9000 = new Runnable() {
		
		@Override
		public void run() {
			returnPayState_9000();

		}
	};
	Runnable payRunnable_6000 = new Runnable() {
		
		@Override
		public void run() {
			returnPayState_6000();

		}
	};
	/**
	 * 返回支付状态(成功)
	 */
	private void returnPayState_9000() {
		HP_Model hp = new HP_Model(this);
		hp.HP0105(1,alipay_order_id);
		if(isTen == 1){
			intent = new Intent(My_Order_DetailsActivity.this,My_Bribery_Money.class); //跳转到 我的代金
			startActivity(intent);
		}
		
	}
	/**
	 * 返回支付状态(失败)
	 */
	private void returnPayState_6000() {
		HP_Model hp = new HP_Model(this);
		hp.HP0105(0,alipay_order_id);
	
		
	}
	
	// Fetches the UnionPay transaction number through getdata_Pay; on success handler's HANDLE_PAY
	// starts the UnionPay activity with tn.
	Runnable runnable_Pay = new Runnable() {
		
		@Override
		public void run() {
			success = getdata_Pay();
			Message msg = handler.obtainMessage();
			if (success == true) {
				msg.what = HANDLE_PAY;
			} else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		}
	};
	// Sends the cancellation with the typed reason; HANDLE_CANCEL on success and HANDLE_ERROR
	// otherwise.
	Runnable runnable_Cancel = new Runnable() {
		
		@Override
		public void run() {
			success = getdata_Cancel();
			Message msg = handler.obtainMessage();
			if (success == true) {
				msg.what = HANDLE_CANCEL;
			} else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		}
	};
	// Worker step 1 of the Alipay route: orderSubmitForAlipay fills the alipay_order_* fields that
	// alipayRunnable then uses.
	Runnable runnableForAlipay = new Runnable() {

		@Override
		public void run() {
			success = orderSubmitForAlipay();
			Message msg = handler.obtainMessage();
			if (success == true) {
				msg.what = HANDLE_TOALIPAY;
			} else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		}
	};
	
	// PayTask.pay blocks until the Alipay flow ends, so it runs on this worker thread, and its
	// result string is handed to the UI thread as HANDLE_ALIPAY.
	Runnable alipayRunnable = new Runnable() {

		@Override
		public void run() {
			AliUtils aliUtil = new AliUtils();
			PayTask alipay = new PayTask(My_Order_DetailsActivity.this);
			String param = aliUtil.getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_memo, alipay_order_price);
			String result = alipay.pay(param);
			Message msg = handler.obtainMessage();
			msg.what = HANDLE_ALIPAY;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	};
	
	// Sends the UnionPay outcome stored in payState through returnPayState off the UI thread.
	Runnable YinlianpayRunnable = new Runnable() {
		
		@Override
		public void run() {
			returnPayState();

		}
	};
	// Called from load(). An empty response, a missing key or an empty "list" array each end in
	// false (the last two through JSONException), and load() turns false into LoadResult.ERROR;
	// otherwise the server's success flag is returned.
	@SuppressWarnings("unchecked")
	private Boolean getData() {
		try {
			MY_Model hp = new MY_Model(this);
			String jsonString = hp.MY006(orderId);
			if(TextUtils.isEmpty(jsonString)){
				return false;
			}
			obj = new JSONObject(jsonString);
			message = obj.getString("message");
			success = obj.getBoolean("success");
			JSONArray array = obj.getJSONArray("list");
			// Only the first order in "list" is read.
			JSONObject object = array.getJSONObject(0);
			dataMap = new HashMap<String, String>();
			dataMap.put("bussinessr_name", object.getString("business_name"));
			dataMap.put("bussiness_phone", object.getString("bphone"));
			dataMap.put("bussiness_address", object.getString("baddress"));
			dataMap.put("order_code", object.getString("order_code"));
			dataMap.put("service_name", object.getString("order_name"));
			dataMap.put("note", object.getString("memo"));
			dataMap.put("old_price", object.getString("order_price"));
			dataMap.put("start_date", object.getString("create_date"));
			// start_date and end_date are both filled from create_date.
			dataMap.put("end_date", object.getString("create_date"));
			dataMap.put("order_state", object.getString("stateName"));
			dataMap.put("now_price", object.getString("orderPraPay"));
			dataMap.put("vouchers_price", object.getString("useTicketPrice"));
			dataMap.put("order_cancel", object.getString("flagcancel"));
			dataMap.put("payment_new", object.getString("flagpay"));
			dataMap.put("order_evaluation", object.getString("flagcomment"));
			dataMap.put("customerphone", object.getString("customerphone"));
			goodsList = new ArrayList<HashMap<String,String>>();
			JSONArray arrayPack = obj.getJSONArray("packlist");
			int length = arrayPack.length();
			for(int i=0; i<length; i++){
				goodsMap = new HashMap<String, String>();
				object = arrayPack.getJSONObject(i);
				goodsMap.put("goods_id", object.getString("goods_id"));
				goodsMap.put("goods_name", object.getString("goods_name"));
				goodsMap.put("goods_count", object.getString("goods_count"));
				goodsMap.put("goods_price", object.getString("goods_price"));
				goodsList.add(goodsMap);
			}
			
			ticketList= new ArrayList<HashMap<String, String>>();
			JSONArray ticketArray = obj.getJSONArray("ticketresultList");
            int ticketa = ticketArray.length();
            for(int i = 0; i < ticketa; i++) {
            	 ticketMap = new HashMap<String, String>();
            	 object = ticketArray.getJSONObject(i);
            	 // Numbers are stored as strings via String.valueOf, for example a need_price of
            	 // 50 becomes "50.0", which the voucher dialog later parses back with
            	 // Double.valueOf.
            	 ticketMap.put("need_price", String.valueOf(object.getDouble("need_price")));
            	 ticketMap.put("id", String.valueOf(object.getInt("id")));
            	 ticketMap.put("ticket_type_name", object.getString("ticket_type_name"));
            	 ticketMap.put("id", String.valueOf(object.getInt("id")));
            	 ticketMap.put("end_date", object.getString("end_date"));
            	 ticketMap.put("price", String.valueOf(object.getDouble("price")));
            	 ticketMap.put("create_date", object.getString("create_date"));
            	 ticketMap.put("ticket_type_id", String.valueOf(object.getInt("ticket_type_id")));
            	 ticketMap.put("start_date", object.getString("start_date"));
            	 ticketList.add(ticketMap);
			}

			for(int i = 0 ; i < FOCUSED_STATE_SET.length; i ++){
				
			}
		} catch (JSONException e ) {
			e.printStackTrace();
			return false;

		}

		return success;
	}
	

	// Needs getData to have succeeded, because it reads dataMap and goodsList without null checks.
	private void setData() {
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, goodsList, R.layout.item_order_detail, 
				new String[]{"goods_name","goods_price","goods_count"}, new int[]{R.id.tv_name,R.id.tv_price,R.id.tv_count});
		lv_goods.setAdapter(simpleAdapter);
		// Sizes the goods list to its full content height, because it sits inside the ScrollView.
		setListViewHeightBasedOnChildren(lv_goods);
		tv_order_state.setText(dataMap.get("order_state"));				//订单状态
		tv_order_code.setText(dataMap.get("order_code"));				//订单编号
		tv_bussinessr_name.setText(dataMap.get("bussinessr_name"));		//商家
		tv_bussiness_address.setText(dataMap.get("bussiness_address"));	//商家地址
		tv_old_price.setText(dataMap.get("old_price"));							//付款1：服务费
		tv_vouchers_price.setText(dataMap.get("vouchers_price"));				//付款2：优惠券优惠
		// The amount due is computed here instead of using orderPraPay, for example old_price
		// "100" and vouchers_price "20" give 80.0; a non-numeric string throws
		// NumberFormatException.
		double now_price = Double.parseDouble(dataMap.get("old_price"))-Double.parseDouble(dataMap.get("vouchers_price"));
		tv_now_price.setText(Double.toString(now_price));						//付款3：立即付款金额
		tv_service_name.setText(dataMap.get("service_name"));				//服务说明
		tv_start_date.setText(dataMap.get("start_date"));				//服务时间 开始时间
		tv_end_date.setText(dataMap.get("end_date"));					//服务时间 结束时间 
		System.out.println(dataMap.get("order_state")+dataMap.get("order_code")+dataMap.get("bussinessr_name"));
		
		//判断按钮隐藏显示
		if(dataMap.get("order_cancel").equals("0")){						//取消订单 0：隐藏
			btn_order_cancel.setVisibility(View.INVISIBLE);
		}
		
		if(dataMap.get("order_evaluation").equals("0")){					//我要评价 0:隐藏
			btn_order_evaluation.setVisibility(View.GONE);
		}
		
		if(dataMap.get("payment_new").equals("0")){							//立即付款 0:隐藏
			btn_payment_new.setVisibility(View.GONE);
		}
	}
	/**
	 * 确认后拨打电话
	 */
	private void tellPhone(String num) {
		phoneNum=num;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("拨打商家电话");
		builder.setMessage(phoneNum);
		builder.setIcon(R.drawable.icon_yangchedou);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+phoneNum));
				// If permission has to be requested first, no call is made here; the call is made
				// from the permission callback.
				if(onTestPermission()){
					//已经获得权限 可以直接调用系统打电话
					startActivity(intent);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	/**
	 * 测试是否有打电话权限并返回权限状态
	 *
	 */
	private boolean onTestPermission() {
		//如果是6.0以下的手机，android在合并安装的时候已经默认将所有权限授予。
		if (Build.VERSION.SDK_INT >= 23) {
			//再次查看是否有授权权限
			int checkCallPhonePermission = ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE);
			//如果当前没有打电话权限，那么需要弹出授权框
			if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
		//申请权限，只需要在第一次使用的时候弹出授权框，勾选不再提示后就不需要再弹出框 
		ActivityCompat.requestPermissions(My_Order_DetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 10);
			return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	
	/**
	 * 返回授权结果
	 * */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
		case 10:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent("android.intent.action.CALL",Uri.parse("tel:"+phoneNum)));
			} else {
				ToastUtil.showShortToast(My_Order_DetailsActivity.this, "未获取打电话权限");
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	//银联支付回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data==null) return;
	    String str=data.getExtras().getString("pay_result");
	    String str1 = "";
	    if(str.equalsIgnoreCase("success")) {
	        payState = 1;
	        str1 = "支付成功！";

	    }else if(str.equalsIgnoreCase("fail")) {
	        payState = 0;
	       str1 = "支付失败！";
	    }else if(str.equalsIgnoreCase("cancel")) {
	        payState = 0;
	        str1 = "用户取消了支付";
	    }
	    
	    // The state is reported before the dialog is shown; pressing OK in the dialog closes the
	    // screen.
	    new Thread(YinlianpayRunnable).start();
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(str1);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				My_Order_DetailsActivity.this.finish();
			}
		});
		builder.create().show();
	}
	/**
	 * 返回支付状态
	 */
	private void returnPayState() {
		HP_Model hp = new HP_Model(this);
		String orderCode = dataMap.get("order_code");
		hp.HP0103(payState,orderCode);
		if(payState == 1 && isTen == 1){
			intent = new Intent(My_Order_DetailsActivity.this,My_Bribery_Money.class); //跳转到 我的代金
			startActivity(intent);
		}
	}
	//微信支付
	/**
	 * 提交订单获取支付信息
	 * @return 提交订单是否成功
	 */
	private Boolean orderSubmitForWechatpay() {
		try {
			HP_Model hp = new HP_Model(this);
			String orderCode = dataMap.get("order_code");
			String jsonString = hp.HP048(orderCode);
			if(TextUtils.isEmpty(jsonString)){
				return false;
			}
			JSONObject object = new JSONObject(jsonString);
			success = object.getBoolean("success");
			message = object.getString("message");
			wechat_order_id = object.getString("orderCode");
			wechat_order_name = object.getString("packname");
			wechat_order_price = object.getString("sprice");
			// Converts the yuan price string to whole fen, for example "12.34" becomes 1234 after
			// multiplying by 100 and rounding.
			wechat_price = String.valueOf(Math.round(Float.valueOf(wechat_order_price)*100));
			isTens = object.getString("isTen");
			//保存最近一次的订单id
			app = (YangchedouApplication)getApplication();
			app.setWechat_order_id(wechat_order_id);
			app.setWechat_isTens(isTens);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}
	//微信支付
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> { 

        @Override
        protected void onPostExecute(Map<String,String> result) {
            sb.append("prepay_id\n"+result.get("prepay_id")+"\n\n");
            resultunifiedorder=result;
        }
         
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
		@Override
		protected Map<String, String> doInBackground(Void... params) {
			String url = getString(R.string.wx_unifiedorder); 
			String entity = genProductArgs();
			Log.e("orion",entity);
			// 发信息到微信服务器获取Prepay_id
			byte[] buf = WechatUtil.httpPost(url, entity);
			String content =new String(buf);
	        Log.e("orion", content);
	        Map<String,String> xml=decodeXml(content);
	        pid = xml.get("prepay_id");
			genPayReq();
			sendPayReq();
			return xml;
		} 
    } 

        /**
     * 生成签名
     */
		 
    private String genPackageSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");
		
		
		String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion",packageSign);
		return packageSign;
	}
    // Same signing scheme as genPackageSign; the local sb shadows the field, so this.sb is the
    // debug log and sb is the string being signed.
    private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");
		
		this.sb.append("sign str\n"+sb.toString()+"\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion",appSign);
		return appSign;
	} 
    
    // Each pair becomes <name>value</name> inside one <xml> root, in list order, with values
    // written as given.
    private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<"+params.get(i).getName()+">");
			
			
			sb.append(params.get(i).getValue());
			sb.append("</"+params.get(i).getName()+">");
		}
		sb.append("</xml>");

		Log.e("orion",sb.toString());
		return sb.toString();
	}
    // Flattens a one-level XML reply into element name to text, skipping the root <xml>; nextText
    // reads up to the matching end tag, a repeated name keeps the last value, and any parse error
    // is logged and null is returned.
    public Map<String,String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName=parser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:

						if("xml".equals(nodeName)==false){
							xml.put(nodeName,parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Log.e("orion",e.toString());
		}
		return null;

	}

    // Nonce is the MD5 hex of a random integer from 0 to 9999 in decimal form.
    private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}
    
    // Unix time in whole seconds, which is the form the PayReq timeStamp takes here.
    private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}
  
    /**
     * 订单号
     */
    
    private String genOutTradNo() {
    	Random random = new Random();
 		return MD5.getMessageDigest((String.valueOf(System.currentTimeMillis()) + random.nextLong()).getBytes());
	}
    
    @SuppressLint("DefaultLocale") 
    private String genProductArgs() {

		StringBuffer xml = new StringBuffer();
		try {
			String   nonceStr = genNonceStr();
			codesla =genOutTradNo();
			xml.append("</xml>"); 
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));//公众账号ID
			packageParams.add(new BasicNameValuePair("body", wechat_order_name));//商品描述
			packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WECHAT_MCH_ID"));//商户号
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));//随机字符串
			packageParams.add(new BasicNameValuePair("notify_url", getString(R.string.http_path) + "chat/chatTrade.action"));//通知地址
			packageParams.add(new BasicNameValuePair("out_trade_no", codesla));//商户订单号
			packageParams.add(new BasicNameValuePair("spbill_create_ip","192.168.1.1"));//终端IP
			packageParams.add(new BasicNameValuePair("total_fee", wechat_price));//总金额
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));//交易类型
			// The signature covers the nine parameters above and is added after them, so sign is
			// not part of its own input.
			String sign = genPackageSign(packageParams); //对不带sign的参数签名
			packageParams.add(new BasicNameValuePair("sign", sign));//签名
			String xmlstring = toXml(packageParams);
			// Re-reads the platform-default bytes as ISO-8859-1, turning each byte into one char:
			// ASCII text is unchanged, while a multibyte body such as Chinese text becomes one
			// char per byte.
			xmlstring= new String(xmlstring.toString().getBytes(),"ISO8859-1");
			return xmlstring;

		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}
	}
	// Needs req from createSuccessView and pid from GetPrepayIdTask; the six signed names are the
	// lowercase forms used by the WeChat SDK request and are added in alphabetical order.
	private void genPayReq() {

		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_MCH_ID";
		req.prepayId = pid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());
		
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		
		req.sign = genAppSign(signParams);
		sb.append("sign\n"+req.sign+"\n\n");
			
	}
	/**
	 * 发送支付请求
	 */
	private void sendPayReq() {
			
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
		//把订单号传给后台
		sendcode();
	}
	
	// Sends the WeChat order id and the generated trade number to HP0108 and returns the shared
	// success value unchanged.
	private Boolean sendcode() {
		HP_Model hp = new HP_Model(this);
		hp.HP0108(wechat_order_id,codesla);
		return success;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_close:
			hintKbTwo();
			break;
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.btn_order_cancel:								//取消订单
			// Cancelling first swaps the detail view for the reason form; the request is sent from
			// btn_comment_submit.
			sv_order_detail.setVisibility(View.GONE);
			llayout_comment.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_bussiness_phone:							//商家电话
			if(TextUtils.isEmpty(dataMap.get("bussiness_phone"))){
				Toast.makeText(this, "该商家暂无电话.", Toast.LENGTH_SHORT).show();
				return;
			}
			tellPhone(dataMap.get("bussiness_phone"));		
			break;
		case R.id.btn_my_phone:									//我的电话
			tellPhone(dataMap.get("customerphone"));	
			break;
		case R.id.btn_complain:									//投诉建议
			Intent intent = new Intent(this, My_FeedbackActivity.class);
			this.startActivity(intent);
			break;
		case R.id.btn_order_evaluation:							//我要评价
			Intent intent1 = new Intent(this, UserCommentActivity.class);
			Bundle bd = new Bundle();
			bd.putInt("orderId", orderId);
			intent1.putExtras(bd);
			this.startActivity(intent1);
			break;
		case R.id.btn_payment_new:								//立即付款
			// Three parallel lists of title, validity text and threshold text; row 0 is "no
			// voucher", so dialog position p is ticketList entry p - 1.
			List<String> lists = new ArrayList<String>();
			List<String> listse = new ArrayList<String>();
			List<String> listst = new ArrayList<String>();
			lists.add("不使用优惠劵 ");
			listse.add("有效期：永久");
			listst.add("");
			for(int i=0;i<ticketList.size();i++){
				
				lists.add(ticketList.get(i).get("ticket_type_name"));
				listse.add("有效期："+ticketList.get(i).get("start_date")+" ~ "+ticketList.get(i).get("end_date"));
				listst.add("满"+ticketList.get(i).get("need_price")+"元可用");
			}
			final XlDialog_List dialog1 = new XlDialog_List(oThis, lists,listse,listst, getResources()
					.getString(R.string.qxzdjq));
			dialog1.setOnItemClickListener(new XlDialog_List.OnItemClickListener() {
				@Override
				public void ClickItem(int position) {
					if(position == 0){
						ticketId = String.valueOf("0");
						tv_vouchers_price.setText("0");
						tv_now_price.setText(String.valueOf(Double.valueOf(tv_old_price.getText().toString())));
						contectVoucher();
						dialog1.dismiss();
					}else{
						// 第0项为“不使用优惠劵”，优惠券从第1项开始
						HashMap<String, String> ticket = ticketList.get(position - 1);
						double s= Double.valueOf(ticket.get("need_price"));
							
						// The threshold is checked against the displayed original price, for
						// example a price of 100 with need_price 50.0 is accepted, but a price of
						// 30 only shows a toast and keeps the dialog open.
						if(Double.valueOf(tv_old_price.getText().toString()) >= s){
							ticketId = String.valueOf(ticket.get("id"));
							
							tv_vouchers_price.setText(String.valueOf(Double.valueOf(ticket.get("price"))));
							// New amount due is original price minus voucher price, for example
							// 100 - 20.0 = 80.0.
							tv_now_price.setText(String.valueOf(Double.valueOf(tv_old_price.getText().toString())-Double.valueOf(ticket.get("price"))));
							contectVoucher();
						dialog1.dismiss();
					
					}else{
						
						ToastUtil.showShortToast(getApplicationContext(), "此券满"+s+"元可用~");
					}}
								
				}
			});
			// With no vouchers the choice of payment method opens at once; otherwise it opens
			// after contectVoucher's result reaches handler case 5.
			if(ticketList == null || ticketList.size() == 0){
				refer();
			}else{
				dialog1.show();
			}
			
			break;
		case R.id.btn_comment_cancel:							//弹出框取消
			sv_order_detail.setVisibility(View.VISIBLE);
			llayout_comment.setVisibility(View.GONE);
			break;
		case R.id.btn_comment_submit:							//弹出框确定
			// A cancellation reason is required before the confirmation dialog is shown.
			if(TextUtils.isEmpty(et_comment.getText())){
				Toast.makeText(this, "请输入取消订单的原因.", Toast.LENGTH_SHORT).show();
			}else{
				alertDialog = new AlertDialog.Builder(this)
				.setMessage("是否确认取消该订单？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new Thread(runnable_Cancel).start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
					}
				}).create();
				alertDialog.show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 隐藏键盘事件2
	 */
	private void hintKbTwo() {

	    InputMethodManager imm = (InputMethodManager)
	            getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm.isActive()&&getCurrentFocus()!=null){
	        if (getCurrentFocus().getWindowToken()!=null) {
	            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    }
	}
	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_order_detail);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		et_comment = (EditText) ViewUtils.findViewById(inflate, R.id.et_comment);
		llayout_comment = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llayout_comment);
		sv_order_detail = (ScrollView) ViewUtils.findViewById(inflate, R.id.sv_order_detail);
		
		lv_goods = (ListView) ViewUtils.findViewById(inflate, R.id.lv_goods);
		tv_order_state = (TextView) ViewUtils.findViewById(inflate, R.id.tv_order_state);
		tv_order_code = (TextView) ViewUtils.findViewById(inflate, R.id.tv_order_code);
		tv_bussinessr_name = (TextView) ViewUtils.findViewById(inflate, R.id.tv_bussinessr_name);
		tv_bussiness_address = (TextView) ViewUtils.findViewById(inflate, R.id.tv_bussiness_address);
		tv_old_price = (TextView) ViewUtils.findViewById(inflate, R.id.tv_old_price);
		tv_vouchers_price = (TextView) ViewUtils.findViewById(inflate, R.id.tv_vouchers_price);
		tv_now_price = (TextView)ViewUtils.findViewById(inflate, R.id.tv_now_price);
		tv_service_name = (TextView) ViewUtils.findViewById(inflate, R.id.tv_service_name);
		tv_start_date = (TextView) ViewUtils.findViewById(inflate, R.id.tv_start_date);
		tv_end_date = (TextView) ViewUtils.findViewById(inflate, R.id.tv_end_date);
		
		btn_order_cancel = (Button) ViewUtils.findViewById(inflate, R.id.btn_order_cancel);
		btn_bussiness_phone = (Button) ViewUtils.findViewById(inflate, R.id.btn_bussiness_phone);
		btn_my_phone = (Button) ViewUtils.findViewById(inflate, R.id.btn_my_phone);
		btn_complain = (Button) ViewUtils.findViewById(inflate, R.id.btn_complain);
		btn_order_evaluation = (Button) ViewUtils.findViewById(inflate, R.id.btn_order_evaluation);		//我要评价
		btn_payment_new = (Button) ViewUtils.findViewById(inflate, R.id.btn_payment_new);				//立即付款
		btn_comment_cancel = (Button) ViewUtils.findViewById(inflate, R.id.btn_comment_cancel);
		btn_comment_submit = (Button) ViewUtils.findViewById(inflate, R.id.btn_comment_submit);
		iv_back.setOnClickListener(this);
		btn_order_cancel.setOnClickListener(this);
		btn_order_evaluation.setOnClickListener(this);
		btn_payment_new.setOnClickListener(this);
		btn_bussiness_phone.setOnClickListener(this);
		btn_my_phone.setOnClickListener(this);
		btn_complain.setOnClickListener(this);
		btn_comment_cancel.setOnClickListener(this);
		btn_comment_submit.setOnClickListener(this);
		setData();		//设置数据并显示
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		req = new PayReq();
		sb = new StringBuffer();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		return inflate;
	}


	@Override
	protected LoadingPager.LoadResult load() {
		oThis = this;
		orderId = this.getIntent().getIntExtra("orderId", 0);
		if(getData()){
			return LoadingPager.LoadResult.SUCCESS;
		}else{
			return LoadingPager.LoadResult.ERROR;
		}
	}
	
	// Starts the UnionPay payment activity with the transaction number tn from getdata_Pay; its
	// result arrives in onActivityResult.
	private void handle_Pay() {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,tn,"00");
	}		
	
	// Asks HP049 for a UnionPay transaction number with the order code, chosen voucher id and
	// ticketPriceAll as a string, and stores tn and isTen.
	private Boolean getdata_Pay() {
		try {
			HP_Model hp = new HP_Model(this);
			String orderCode = dataMap.get("order_code");
			String jsonString = hp.HP049(orderCode,ticketId,String.valueOf(ticketPriceAll));
			LogCatUtil.e("HP049","/"+jsonString);
			if(TextUtils.isEmpty(jsonString)){
				return false;
			}
			obj = new JSONObject(jsonString);
			success = obj.getBoolean("success");
			message = obj.getString("message");
			tn = obj.getString("tn");
			isTen = obj.getLong("isTen");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}
	
	
	/**
	 * 提交订单获取支付信息
	 * @return 提交订单是否成功
	 */
	private Boolean orderSubmitForAlipay() {
		try {
			HP_Model hp = new HP_Model(this);
			String orderCode = dataMap.get("order_code");
			String jsonString = hp.HP047(orderCode,ticketId,String.valueOf(ticketPriceAll));
			if(TextUtils.isEmpty(jsonString)){
				return false;
			}
			JSONObject object = new JSONObject(jsonString);
			success = object.getBoolean("success");
			message = object.getString("message");
			alipay_order_id = object.getString("orderCode");
			alipay_order_name = object.getString("packname");
			alipay_order_price = object.getString("sprice");
			isTen = object.getLong("isTen");
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}
	
	
	// Reads the reason text on the worker thread and sends it with orderId to HP020.
	private Boolean getdata_Cancel() {
		try {
			HP_Model hp = new HP_Model(this);
			String jsonString = hp.HP020(orderId, et_comment.getText().toString());
			if(TextUtils.isEmpty(jsonString)){
				return false;
			}
			obj = new JSONObject(jsonString);
			success = obj.getBoolean("success");
			message = obj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}
	
	// Binds the chosen ticketId to the order through HP094 on the pool thread and passes the raw
	// response string to handler case 5.
	private void contectVoucher() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
		
			@Override
			public void run() {

				HP_Model hp = new HP_Model(oThis);
				String jsonString = hp.HP094(dataMap.get("order_code"),ticketId);
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.obj = jsonString;
				handler.sendMessage(msg);
			}
		});
	}
	// Option 0 shows a progress dialog and starts the Alipay route; option 1 passes the order code
	// to PayUtil.ToPay instead of using GetPrepayIdTask here.
	private void refer() {
		Log.i("xl", "去支付");
		CharSequence[] items = {"支付宝支付","微信支付" };
		 // 创建对话框构建器  
	    AlertDialog.Builder builder = new AlertDialog.Builder(My_Order_DetailsActivity.this);  
	    // 设置参数  
	    builder.setTitle("请选择在线支付方式")  
	    .setItems(items, new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int which) { 
	        	switch (which) {
				//支付宝支付
				case 0:
					proDialog = ProgressDialog.show(My_Order_DetailsActivity.this, "请稍等~", "订单提交中,请稍等");
					new Thread(runnableForAlipay).start();
					break;
					
				//微信支付,跳转到微信支付
				case 1:
					PayUtil.getIntance(My_Order_DetailsActivity.this.getApplicationContext()).ToPay(oThis,dataMap.get("order_code"));
					break;
				default:
					break;
				}
	        }  
	    });  
	    builder.setNegativeButton("取消", null);  
	    builder.create().show();	

	}
	// Resets ticketPriceAll to 0, reads the HP051 voucher list for the order and returns its
	// success flag, or false on an empty response or parse error.
	private boolean ticket_date() {
		try {
			ticketPriceAll = 0;
			JSONArray array1;
			JSONObject obj1;
			HP_Model hp = new HP_Model(this);
			String jsonString = hp.HP051(dataMap.get("order_code"));
			if(TextUtils.isEmpty(jsonString)){
				return false;
			}
			obj = new JSONObject(jsonString);
			message = obj.getString("message");
			success = obj.getBoolean("success");
			 array1 = obj.getJSONArray("ticketList");
			int d=array1.length();
			for(int i=0;i<d;i++){
				obj1=array1.getJSONObject(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}
	
	 // Sums each row's measured height plus the dividers between rows, for example 3 rows of 60px
	 // with 1px dividers give 180 + 1 × 2 = 182px; it does nothing without an adapter.
	 public void setListViewHeightBasedOnChildren(ListView listView) {
	        // 获取ListView对应的Adapter
	        ListAdapter listAdapter = listView.getAdapter();

	        if (listAdapter == null) {
	            return;
	        }

	        int totalHeight = 0;
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	            View listItem = listAdapter.getView(i, null, listView);
	            listItem.measure(0, 0); // 计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	        }

	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        // listView.getDividerHeight()获取子项间分隔符占用的高度
	        // params.height最后得到整个ListView完整显示需要的高度
	        listView.setLayoutParams(params);
	    }
}
