/*
 * Runs WeChat Pay for several order kinds on a background pool. payOrder fetches the order code,
 * name and amount from one of four server calls. pay then builds and signs a unified-order XML
 * request, posts it, reads back the prepay_id, signs a PayReq and hands it to the WeChat SDK. The
 * merchant trade number made here is then sent to the server with the order code. Failures become
 * toasts posted to the main thread.
 */
package com.zallero.yangchedou.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.MD5;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.WechatUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付: 向服务器取订单信息, 统一下单后调起微信, 支付结果由 WXPayEntryActivity 处理
 */
public class PayUtil {

	private static final String TAG = "PayUtil";
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
	private static final String API_KEY = "YOUR_WECHAT_API_KEY";

	/** 订单信息接口: 普通订单, 活动卡券, 长期活动, 无忧购 */
	private static final int ORDER = 0, QG = 1, QG_CJ = 2, SECURE = 3;

	/**
	 * Lazy singleton with double-checked locking; volatile lets other threads see a fully built
	 * instance.
	 */
	public static volatile PayUtil intance = null;

	private IWXAPI api;
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The Context from the first getIntance call is kept for the API, strings and toasts; later
	 * calls return the same instance and ignore their argument.
	 */
	private PayUtil(Context context) {
		this.context = context;
		this.api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	public static PayUtil getIntance(Context context) {
		if (null == intance) {
			synchronized (PayUtil.class) {
				if (null == intance) {
					intance = new PayUtil(context);
				}
			}
		}
		return intance;
	}

	/**
	 * 订单支付 (HP048)
	 */
	public void ToPay(Context context, String orderCode) {
		payOrder(context, orderCode, ORDER);
	}

	/**
	 * 活动卡券支付: 长期活动 HP097, 其他 HP092
	 */
	public void ToPay_QG(Context context, String orderCode, boolean isCj) {
		payOrder(context, orderCode, isCj ? QG_CJ : QG);
	}

	/**
	 * 无忧购支付 (HP098)
	 */
	public void ToPay_Secure(Context context, String orderCode) {
		payOrder(context, orderCode, SECURE);
	}

	/**
	 * 补差价支付: 订单号, 名称, 金额(元) 已知
	 */
	public void ToPay_CJ(final String orderCode, final String orderName, final String price) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				pay(orderCode, orderName, price, "0");
			}
		});
	}

	private void payOrder(final Context context, final String orderCode, final int type) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				HP_Model model = new HP_Model(context);
				String json;
				// Any type other than QG, QG_CJ or SECURE uses the HP048 order call.
				if (type == QG) {
					json = model.HP092(orderCode);
				} else if (type == QG_CJ) {
					json = model.HP097(orderCode);
				} else if (type == SECURE) {
					json = model.HP098(orderCode);
				} else {
					json = model.HP048(orderCode);
				}
				try {
					JSONObject obj = new JSONObject(json);
					// A failed reply shows the server's message and stops before any payment
					// request.
					if (!obj.optBoolean("success")) {
						showToast(obj.optString("message"));
						return;
					}
					// 卡券支付成功后提示到我的卡券中查看 ("3")
					String isTens = type == QG || type == QG_CJ ? "3" : obj.optString("isTen", "0");
					pay(obj.getString("orderCode"), obj.optString("packname"), obj.getString("sprice"), isTens);
				} catch (Exception e) {
					Log.e(TAG, "order info: " + e);
					showToast("请求失败");
				}
			}
		});
	}

	/**
	 * 统一下单, 调起微信支付, 再把商户订单号告诉服务器 (HP0108)
	 */
	private void pay(String orderCode, String orderName, String price, String isTens) {
		YangchedouApplication app = YangchedouApplication.getInstance();
		// Recorded on the application object, along with isTens, before any request is sent.
		app.setWechat_order_id(orderCode);
		app.setWechat_isTens(isTens);

		// A separate random value from nonce_str; it is sent to the server afterwards with the
		// order code.
		String outTradeNo = genNonceStr();
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", APP_ID));
		params.add(new BasicNameValuePair("body", orderName));
		params.add(new BasicNameValuePair("mch_id", MCH_ID));
		params.add(new BasicNameValuePair("nonce_str", genNonceStr()));
		params.add(new BasicNameValuePair("notify_url", context.getString(R.string.http_path) + "chat/chatTrade.action"));
		params.add(new BasicNameValuePair("out_trade_no", outTradeNo));
		params.add(new BasicNameValuePair("spbill_create_ip", "192.168.1.1"));
		// Yuan to fen: "12.34" gives about 1233.99, which rounds to 1234. A non-numeric price
		// throws NumberFormatException.
		params.add(new BasicNameValuePair("total_fee", String.valueOf(Math.round(Float.valueOf(price) * 100))));
		params.add(new BasicNameValuePair("trade_type", "APP"));
		// genSign sees the list before this pair is added, because the argument is evaluated
		// first; pairs are joined in list order, which here is ascending by name.
		params.add(new BasicNameValuePair("sign", genSign(params)));
		StringBuilder xml = new StringBuilder("<xml>");
		for (NameValuePair param : params) {
			xml.append("<").append(param.getName()).append(">").append(param.getValue())
					.append("</").append(param.getName()).append(">");
		}
		xml.append("</xml>");

		byte[] buf;
		try {
			buf = WechatUtil.httpPost(context.getString(R.string.wx_unifiedorder),
					new String(xml.toString().getBytes("UTF-8"), "ISO8859-1"));
		} catch (UnsupportedEncodingException e) {
			buf = null;
		}
		if (buf == null) {
			showToast("请求失败");
			return;
		}

		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		// readXml gives null when the tag is absent or the reply cannot be parsed.
		req.prepayId = readXml(new String(buf), "prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		// Seconds since the epoch.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genSign(signParams);
		boolean sent = api.sendReq(req);
		Log.i(TAG, "sendReq: " + sent);

		// Runs after sendReq whatever it returned.
		Log.i(TAG, "HP0108: " + new HP_Model(context).HP0108(orderCode, outTradeNo));
	}

	private String genSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair param : params) {
			sb.append(param.getName()).append('=').append(param.getValue()).append('&');
		}
		sb.append("key=").append(API_KEY);
		// Joins the pairs as name=value with '&', appends key=API_KEY, then takes the MD5 and
		// upper-cases it.
		return MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
	}

	private String genNonceStr() {
		// MD5 hex of a random number from 0 to 9999.
		return MD5.getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
	}

	private String readXml(String content, String name) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			// Returns the text of the first start tag with the given name.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && name.equals(parser.getName())) {
					return parser.nextText();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "decode xml: " + e);
		}
		return null;
	}

	private void showToast(final String message) {
		// Posted to the main looper because the callers run on pool threads.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShortToast(context, message);
			}
		});
	}
}
