/*
 * Serves a WebView page's script: its bridge methods cancel an order, start paying for an order,
 * open a pickup-code page, or create an order and open its detail screen. Network calls run on
 * ThreadPoolManager workers or plain threads and post Message codes to handler. handler dismisses
 * the loading dialog and dispatches: -1 shows a network error, 0 and 1 parse the order list, 3
 * reloads it after a cancel, and the Alipay codes chain the HP092 order lookup, PayTask, and the
 * HP0105 state report. Payment data passes between these steps in orderCode and the alipay_*
 * fields, which hold only the latest order. The class extends AppCompatActivity but is built with
 * a Context, and that Context, cast to Activity, is used for every dialog, model and intent.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.PayOrderResult;
import com.zallero.yangchedou.entity.xl_MY075;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.wxapi.PayUtil;
import com.zallero.yangchedou.xl_activity.orderInfoActivity;
import com.zallero.yangchedou.xl_adapter.MyOrderHDAdapter;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js 接口
 */
class JavaScriptinterfaceHouDong extends AppCompatActivity {
    private Context mContext;
    private String orderCode;
    private MyOrderHDAdapter adapter;
    private Map<Integer, Map<String, Object>> map_selected_production = new HashMap<>();
    /*银联支付交易流水号*/
    private String tn;
    public static String isTens;
    public static String wechat_order_id;
    String wechat_order_name = "";
    String wechat_order_price = "";
    /*支付订单id*/
    String alipay_order_id;
    String alipay_order_name;
    /*支付订单总价*/
    String alipay_order_price;
    /*说明*/
    String alipay_order_memo = "";
    /**
     * Copied from the HP092 reply before the Alipay task starts, and unboxed later by
     * returnPayState_9000.
     */
    private Long isTen;
    /*查询订单返回的结果*/
    private xl_MY075 xl_my075;
    /**
     * Raw MY075 reply, written by requestData's worker and parsed by setData on the handler's
     * thread.
     */
    private String reslut_my075;
    /**
     * The list is cleared and refilled in place, so an adapter holding this instance sees the new
     * rows.
     */
    private List<xl_MY075.ResultListBean> list = new ArrayList<xl_MY075.ResultListBean>();
    /**
     * 支付方式
     */
    private String[] pay_way = new String[]{"微信", "支付宝"};
    private YangchedouApplication app;

    public JavaScriptinterfaceHouDong(Context c) {
        this.mContext = c;
    }

    @JavascriptInterface
    public void showInfoFromJs() {

    }

    // 定义JS需要调用的方法
    // 被JS调用的方法必须加入@JavascriptInterface注解
    @JavascriptInterface
    public void showInfoFromJs(String name) {

    }

    //取消订单
    @JavascriptInterface
    public void showInfoFromJsQuXiaoDd(String position) {
        // position is parsed as an int and sent back as a string to MY076; a non-numeric value
        // throws NumberFormatException.
        toCancel(Integer.parseInt(position));
    }

    //付款
    @JavascriptInterface
    public void showInfoFromJsFuKuan(String position) {
        // The argument is used as the order code: it is kept for AliPay's HP092 lookup and also
        // passed to toPay for the WeChat path.
        orderCode = position;
        toPay(position);
    }

    @JavascriptInterface
    public void showInfoFromJsXiaoView(String pickCode) throws JSONException {
        HP_Model model = new HP_Model(mContext);


        Bundle ble = new Bundle();
        // The pickup page reads the code under the key "pickcode".
        ble.putString("pickcode", pickCode);
        Intent it11 = new Intent(mContext, OpenWebXiaoView.class);
        it11.putExtras(ble);
        mContext.startActivity(it11);

    }

    //创建并跳转到订单详情页
    @JavascriptInterface
    public void showInfoFromJsOrderUp(String number, String price, String pid, long businessId) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        ArrayList<Object> jbjjson_chan = new ArrayList<Object>();


        double num = Integer.parseInt(number);
        double priceAll = Double.parseDouble(price);
        Double price_totalDouble = num * priceAll;
        // The total keeps at most two decimals, rounded away from zero, and is formatted in the US
        // locale without grouping so parseDouble can read it back; for example number "2" and
        // price "10.001" give 20.002, which becomes 20.01.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.UP);
        Double price_total = Double.parseDouble(nf.format(price_totalDouble));
        HP_Model model = new HP_Model(mContext);
        map.put("number", Integer.parseInt(String.valueOf(number)));
        map.put("price", Double.parseDouble(String.valueOf(price)));
        map.put("pid", Integer.parseInt(String.valueOf(pid)));
        jbjjson_chan.add(map);

        // HP086 is called synchronously on the bridge thread and is expected to return JSON with
        // orderCode.
        String result =
                model.HP086("" + price_total, jbjjson_chan, businessId);


        String orderCode = "";
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            orderCode = json.getString("orderCode");
            Intent it11 = new Intent(mContext, orderInfoActivity.class);
            Bundle ble = new Bundle();

            ble.putString("orderCode", orderCode);
            ble.putString("businessId", String.valueOf(0));
            ble.putString("total_price", String.valueOf(price_total));
            it11.putExtras(ble);
            mContext.startActivity(it11);

        } catch (JSONException e) {
            e.printStackTrace();
            // An unparsable reply or a missing orderCode posts -1, which dismisses any dialog and
            // shows the network-error toast.
            handler.sendEmptyMessage(-1);
        }

    }

    //去付款
    public void toPay(final String positions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请选择支付方式").setIcon(R.drawable.logo)
                .setItems(pay_way, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                // The WeChat path passes the order code it was given straight to
                                // PayUtil.ToPay_QG.
                                PayUtil.getIntance(mContext.getApplicationContext()).ToPay_QG((Activity) mContext,
                                        positions, false);
                                break;
                            case 1:
                                // The Alipay path ignores positions and relies on the orderCode
                                // field set by showInfoFromJsFuKuan.
                                AliPay();
                                break;


                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * These codes must stay distinct from -1, 0, 1 and 3, which handler also dispatches on.
     */
    final int HANDLE_PAY = 12;
    final int HANDLE_TOALIPAY = 15;
    final int HANDLE_ALIPAY = 14;
    /*微信支付*/
    final int HANDLE_TOWECHATPAY = 18;
    //Handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses the loading dialog, including those that end in an
            // early return. The Handler was created without a Looper argument, so it runs on the
            // looper of the thread that built this object.
            super.handleMessage(msg);
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case -1:
                    ToastUtil.showShortToast((Activity) mContext,
                            mContext.getResources().getString(R.string.pull_to_refresh_network_error));
                    break;
                case 0:
                    setData();
                    break;
                case 1:
                    // 0 and 1 both parse the stored MY075 reply; requestData posts 1 on success.
                    setData();
                    break;
                //加载订单取消成功 则重新获取订单列表
                case 3:
                    requestData();
                    break;
                //银联支付
                case HANDLE_PAY:
                    // UnionPay payment starts from the tn field, which must be set before
                    // HANDLE_PAY is posted.
                    handle_Pay();
                    break;

                //支付宝接口
                case HANDLE_ALIPAY:
                    /*msg.obj 结果判断**/
                    PayResult payResult = new PayResult((String) msg.obj);

                    // Only status "9000" counts as success; every other status, including a user
                    // cancel, takes the failure branch and reports state 0.
                    String resultInfo = payResult.getResultStatus();

                    if (TextUtils.equals(resultInfo, "9000"))
                    {
                        //支付成功，修改本地支付状态;
                        new Thread(payRunnable_9000).start();
                        // The server update runs on its own thread while the screen finishes right
                        // after the toast, without waiting for the report.
                        ToastUtil.showShortToast((Activity) mContext, "支付成功,请到我的卡券中查看");
                    } else {

                        ToastUtil.showShortToast((Activity) mContext, "支付失败");
                        //支付失败，修改本地支付状态;
                        new Thread(payRunnable_6000).start();
                    }
                    ((Activity) mContext).finish();
                    break;
                //发送请求支付·支付宝
                case HANDLE_TOALIPAY:

                    // A null or empty HP092 reply stops here; the dialog was already dismissed
                    // above.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast((Activity) mContext, "请求失败");
                        return;
                    }
                    String result = msg.obj.toString();

                    LogCatUtil.e("HP092", "/" + result);
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.showShortToast((Activity) mContext, "请求失败");
                        return;
                    }
                    // On success the reply fields are copied into the alipay_* fields and isTen,
                    // which alipayRunnable reads, so the copy must happen before the thread
                    // starts.
                    PayOrderResult payOrderResult = JsonUtil.json2T(result, PayOrderResult.class);


                    boolean success = payOrderResult.isSuccess();
                    if (success) {
                        alipay_order_id = payOrderResult.getOrderCode();
                        alipay_order_name = payOrderResult.getPackname();
                        alipay_order_price = payOrderResult.getSprice();
                        alipay_order_memo = payOrderResult.getMessage();
                        isTen = payOrderResult.getIsTen();
                        // PayTask.pay blocks, so it runs on a separate thread and its result
                        // returns through handler.
                        new Thread(alipayRunnable).start();
                    } else {
                        ToastUtil.showShortToast((Activity) mContext, payOrderResult.getMessage());
                    }

                    break;
            }
        }
    };
    /**
     * 根据订单信息调起支付宝支付，并把支付结果交给 handler
     */
    Runnable alipayRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask((Activity) mContext);
            AliUtils builder = new AliUtils();
            // The order string is built from the values copied out of the HP092 reply, with the
            // reply's message used as the memo.
            String orderInfo = builder.getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_memo, alipay_order_price);
            // pay blocks until the Alipay flow returns its raw result string, which is posted as
            // HANDLE_ALIPAY.
            String result = alipay.pay(orderInfo);
            LogCatUtil.e("支付包支付结果", "/" + result);
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_ALIPAY;
            msg.obj = result;
            handler.sendMessage(msg);

        }
    };

    /**
     * Runnable · 支付宝支付成功 9000
     * 通知服务器
     */
    Runnable payRunnable_9000 = new Runnable() {
        @Override
        public void run() {

            returnPayState_9000();  //通知服务器修改·支付状态
        }
    };
    /**
     * Runnable·支付宝支付失败
     */
    Runnable payRunnable_6000 = new Runnable() {
        @Override
        public void run() {

            returnPayState_6000(); //通知服务器修改·支付状态
        }
    };

    private void setData() {
        Gson gson = new Gson();
        Type type = new TypeToken<xl_MY075>() {
        }.getType();
        // Gson returns null for a null or empty reply, and in that case the list is left cleared.
        xl_my075 = gson.fromJson(reslut_my075, type);


        list.clear();
        if (xl_my075 == null) return;
        for (xl_MY075.ResultListBean bean : xl_my075.getResultList()) {
            list.add(bean);

        }

        // The adapter is refreshed only when one has been attached.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * 支付宝·
     */
    private void AliPay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This dialog is dismissed by handler when the HANDLE_TOALIPAY result arrives.
                ToastUtil.showDialog((Activity) mContext, "请稍候", R.layout.mydialog_network_load);
            }
        });

        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {

                HP_Model hp92 = new HP_Model((Activity) mContext);
                // HP092 looks up payment details for the orderCode field, and the raw reply, even
                // null, is posted as HANDLE_TOALIPAY.
                String resault = hp92.HP092(orderCode);
                Message msg = new Message();
                msg.obj = resault;
                msg.what = HANDLE_TOALIPAY;
                handler.sendMessage(msg);

            }
        });

    }

    /**
     * 支付宝返回支付结果 9000
     * 通知服务器更新订单
     */
    private void returnPayState_9000() {
        HP_Model hp_model = new HP_Model((Activity) mContext);
        // State 1 reports a successful Alipay payment and returnPayState_6000 reports 0, both for
        // the order id copied from HP092.
        int payState = 1;
        String orderCode = alipay_order_id;
        String resault = hp_model.HP0105(payState, orderCode);
        LogCatUtil.e("HP0105", "/" + resault);
        if (isTen == 1) {
        }
    }

    /**
     * 支付宝返回支付失败
     * 通知服务器更新订单
     */
    private void returnPayState_6000() {
        HP_Model hp_model = new HP_Model((Activity) mContext);
        int payState = 0;
        String orderCode = alipay_order_id;
        String resault = hp_model.HP0105(payState, orderCode);

        LogCatUtil.e("HP0105", "/" + resault);

    }

    /**
     * 银联·支付
     */
    private void handle_Pay() {

        // Launches the UnionPay plug-in for the serial number in tn with a fixed mode string.
        UPPayAssistEx.startPayByJAR((Activity) mContext, PayActivity.class, null, null, tn, "00");

    }

    /**
     * 取消订单的操作
     */
    public void toCancel(final int position) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog((Activity) mContext, "请稍候", R.layout.mydialog_network_load);
            }
        });

        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {

                MY_Model model = new MY_Model((Activity) mContext);
                // success stays false when the reply cannot be parsed or has no success field, and
                // that case posts -1.
                String result = model.MY076(String.valueOf(position));
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(result);
                    success = json.getBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                // 3 makes handler reload the order list, and -1 shows the network-error toast.
                if (success) msg.what = 3;
                else msg.what = -1;

                handler.sendMessage(msg);

            }
        });

    }

    /**
     * 重新获取订单列表
     */

    private void requestData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog((Activity) mContext, "", R.layout.mydialog_network_load);
            }
        });

        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                MY_Model model = new MY_Model((Activity) mContext);
                // Stored in the shared field because setData reads the field, not msg.obj.
                reslut_my075 = model.MY075();
                Message msg = Message.obtain();
                // A null reply posts -1; otherwise 1 makes handler parse the stored reply.
                if (reslut_my075 == null) {
                    msg.what = -1;
                } else {
                    LogCatUtil.i("reslut_my075——" + reslut_my075);
                    msg.what = 1;
                }
                msg.obj = reslut_my075;
                handler.sendMessage(msg);

            }
        });
    }
}
