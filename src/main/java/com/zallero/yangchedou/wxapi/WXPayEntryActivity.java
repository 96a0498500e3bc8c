/*
 * Receives the payment result that the WeChat SDK delivers to this activity. It shows a toast for
 * success, failure or cancel, and records the outcome in the static Pay_State. It then closes any
 * listed order and checkout screens still open in the application's activity list and finishes
 * itself. On a background thread it reports the state and the stored order id to the server
 * through HP_Model. Depending on the reply and the application's isTens value, a success opens a
 * red-packet screen, shows a toast, calls back BuyJianChe, or sends a broadcast.
 */
package com.zallero.yangchedou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.zallero.yangchedou.My_Bribery_Money;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.entity.CommonInfoBean;
import com.zallero.yangchedou.fresh.BuyJianChe;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * 微信支付状态为: 1.成功,0.失败
	 */
	public static int Pay_State;

	private IWXAPI api;
	private Activity oThis;
	private YangchedouApplication app;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oThis = WXPayEntryActivity.this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Passing the launch intent to the SDK is what leads to onReq or onResp being called on
		// this handler.
		api.handleIntent(getIntent(), this);
		app = (YangchedouApplication) getApplication();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Storing and re-dispatching the new intent lets an already running instance handle a
		// later result as well.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("xl", "请求微信支付：" + req.checkArgs());
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			// Code 0 sets Pay_State to 1, while -1 and -2 both set it to 0 but show different
			// toasts.
			switch (resp.errCode) {
			case 0:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(oThis, "支付成功", Toast.LENGTH_LONG).show();
					}
				});
				Pay_State = 1;
				break;
			case -1:
				Log.i("xl", "微信支付失败：" + resp.transaction);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(oThis, "支付失败", Toast.LENGTH_LONG).show();
					}
				});
				Pay_State = 0;
				break;
			case -2:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(oThis, "取消支付", Toast.LENGTH_LONG).show();
					}
				});
				Pay_State = 0;
				break;
			default:
				break;
			}

			// Each activity's class string has the form "class " plus the full name, and a match
			// with any listed purchase-flow screen is finished, whichever result arrived.
			List<FragmentActivity> activityLsit = YangchedouApplication.getInstance().getAllActivity();
			for (int i = 0; i < activityLsit.size(); i++) {
				if (activityLsit.get(i).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.orderInfoActivity")) {
					activityLsit.get(i).finish();
				}
				if (activityLsit.get(i).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.mainTianComboOrderInfoActivity")) {
					activityLsit.get(i).finish();
				}
				if (activityLsit.get(i).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.PaymentDifferenceActivity")) {
					activityLsit.get(i).finish();
				}
				if (activityLsit.get(i).getClass().toString().equals("class com.zallero.yangchedou.ProductListActivity")) {
					activityLsit.get(i).finish();
				}
				if (activityLsit.get(i).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.MyOrderHDActivity")) {
					activityLsit.get(i).finish();
				}
				if (activityLsit.get(i).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.ActiveActivity")) {
					activityLsit.get(i).finish();
				}
				
				if (activityLsit.get(i).getClass().toString().equals("class com.zallero.yangchedou.MY_Secure_BuyActivity")) {
					activityLsit.get(i).finish();
				}
				
				

			}

		}
		// This is reached for every response type, so the report thread also starts for
		// non-payment callbacks and sends whatever Pay_State holds.
		finish();

		// 开启线程返回服务器，微信支付结果
		new Thread(WechatPayRunnable).start();
	}

	/**
	 * 回调
	 */
	public Runnable WechatPayRunnable = new Runnable() {
		@Override
		public void run() {
			returnWechatPayState();
		}
	};

	/**
	 * Set on the worker thread from the raw server reply so that extra fields can be read from it.
	 */
	JSONObject jsonObject = null;

	/**
	 * 将微信支付状态,返回服务器
	 */
	private void returnWechatPayState() {

		HP_Model hp_Model = new HP_Model(this);
		// This is a blocking call on the worker thread; a null reply ends the report with no
		// feedback to the user.
		String json = hp_Model.HP0106(Pay_State, app.getWechat_order_id());
		if (json == null) {
			return;
		}

		try {
			jsonObject = new JSONObject(json);
			// The bean supplies the success flag and message, while jsonObject supplies fields
			// outside the bean, such as the picture address.
			final CommonInfoBean bean = JsonUtil.json2T(json, CommonInfoBean.class);

			LogCatUtil.e("HP0106", "/" + json);

			if (bean.isSuccess()) {
				if (Pay_State == 1) {

					// 支付成功,将图片地址保存起来:sp.xchd6_pay_success
					if (jsonObject.getString("yibaiyuanquanPic") != null && !jsonObject.getString("yibaiyuanquanPic").trim().equals("")) {
						String yibaiyuanquanPic = jsonObject.getString("yibaiyuanquanPic");
						SaveSharedData.SaveData(getApplicationContext(), "xchd6_pay_success", yibaiyuanquanPic);
					}

					// isTens is read from the application object. For example, "10001" calls
					// wxPaySuccee on the current BuyJianChe screen if one exists, and any unlisted
					// value sends the wx_pay_finish broadcast with type big_customer_1.
					if (app.getWechat_isTens().equals("1")) {

						intent = new Intent(WXPayEntryActivity.this, My_Bribery_Money.class);
						startActivity(intent);

					} else if (app.getWechat_isTens().equals("0")) {

						finish();

					} else if (app.getWechat_isTens().equals("3")) {

						// Toasts are posted to the UI thread because this method runs on the
						// worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showShortToast(oThis, "支付成功,请到我的卡券中查看");
							}
						});

					} else if (app.getWechat_isTens().equals("10001")) {

						// 支付成功
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								com.zallero.yangchedou.fresh.BuyJianChe buy = BuyJianChe.buyJianChe;
								if (buy != null) {
									buy.wxPaySuccee();
								}
							}
						});

					} else {

						// 大客户
						Intent intent = new Intent("com.zallero.yangchedou.wx_pay_finish");
						intent.putExtra("type", "big_customer_1");
						sendBroadcast(intent);

					}

				}

			} else {
				// The server rejected the report, so its message is shown to the user.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showShortToast(WXPayEntryActivity.this, bean.getMessage());
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
