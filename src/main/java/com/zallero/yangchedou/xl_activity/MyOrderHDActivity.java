/*
 * Shows the signed-in user's orders from the server and lets the user cancel or pay each one.
 * requestData runs the MY075 call on a pool thread and posts its reply to the main-thread handler,
 * which parses it in setData and refreshes the adapter in place. The adapter calls back into toPay
 * and toCancel. A cancel runs MY076 and, on success, reloads the list. The Alipay branch chains
 * HP092, PayTask.pay and HP0105 through handler messages, passing order data along in the alipay_
 * fields and orderCode, so each step relies on the one before having filled them.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.AutoListView;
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
import com.zallero.yangchedou.xl_adapter.MyOrderHDAdapter;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderHDActivity extends AllBaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, View.OnClickListener, MyOrderHDAdapter.changeOrderState {
    public static String isTens;


    ImageView ivBack;
    AutoListView listv;
    /**
     * The same list instance is given to the adapter, so setData clears and refills it in place
     * rather than replacing it.
     */
    private List<xl_MY075.ResultListBean> list = new ArrayList<xl_MY075.ResultListBean>();
    private MyOrderHDAdapter adapter;
    private xl_MY075 xl_my075;
    private String reslut_my075;
    private Activity oThis;
    /**
     * The index of each entry is the which value handled in toPay: 0 is the first option and 1 is
     * the second.
     */
    private String[] pay_way = new String[]{"微信", "支付宝"};
    private String orderCode;
    /**
     * These message codes share one handler with the list codes -1, 0, 1 and 3, so they must stay
     * distinct from those.
     */
    final int HANDLE_PAY = 12;
    private String tn;
    final int HANDLE_TOALIPAY = 15;
    final int HANDLE_ALIPAY = 14;
    final int HANDLE_TOWECHATPAY = 18;
    public static String wechat_order_id;
    String wechat_order_name = "";
    String wechat_order_price = "";
    /**
     * Set in the HANDLE_TOALIPAY case and read later on worker threads by alipayRunnable and both
     * HP0105 status reports.
     */
    String alipay_order_id;
    String alipay_order_name;
    String alipay_order_price;
    String alipay_order_memo = "";
    private Long isTen;
    private YangchedouApplication app;


    @Override
    public void onRefresh() {
        // A refresh reloads the whole list with one MY075 call, since there is no paging.
        requestData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_order_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        listv = (AutoListView) findViewById(R.id.alv_list);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        oThis = this;
        ivBack.setOnClickListener(this);
        // The reply is handled on the main thread only after init returns, so the adapter assigned
        // below already exists when setData runs.
        requestData();
        listv.setOnLoadListener(this);
        listv.setOnRefreshListener(this);
        adapter = new MyOrderHDAdapter(oThis.getApplicationContext(), list);
        // Registers this activity as the adapter's changeOrderState listener, so a row's actions
        // land in toPay and toCancel.
        adapter.setChangeOrderStateListener(this);
        listv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void requestData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every handler message dismisses this dialog, whether the request succeeded or
                // failed.
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                MY_Model mY_Model = new MY_Model(oThis);
                // Blocking network call, hence the pool thread; a null reply is treated as a
                // network failure and mapped to -1.
                reslut_my075 = mY_Model.MY075();
                Message msg = Message.obtain();
                if (reslut_my075 == null) {
                    msg.what = -1;
                } else {
                    LogCatUtil.i("reslut_my075——" + reslut_my075);
                    msg.what = 1;
                }
                // setData reads the reslut_my075 field, not msg.obj.
                msg.obj = reslut_my075;
                handler.sendMessage(msg);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil.dismissDialog();
            switch (msg.what) {
                // Reached both when MY075 returns null and when a cancel fails; it also stops the
                // pull-to-refresh indicator.
                case -1:
                    ToastUtil.showShortToast(oThis, getResources().getString(R.string.pull_to_refresh_network_error));
                    listv.onRefreshComplete();
                    break;
                case 1:
                    setData();
                    break;
                case 0:
                    setData();
                    break;
                // Sent by toCancel after the server confirmed the cancel, so the list is fetched
                // again to show the new state.
                case 3:
                    requestData();
                    break;

                case HANDLE_PAY:
                    handle_Pay();
                    break;
                case HANDLE_ALIPAY:
                    // The raw result string returned by PayTask.pay in alipayRunnable.
                    String result = (String) msg.obj;
                    PayResult payResult = new PayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付回调
                        new Thread(payRunnable_9000).start();
                        ToastUtil.showShortToast(oThis, "支付成功,请到我的卡券中查看");
                    } else {
                        ToastUtil.showShortToast(oThis, "支付失败");
                        //支付回调
                        new Thread(payRunnable_6000).start();
                    }
                    // The activity closes after either outcome, while the status-report thread
                    // started above keeps running on its own.
                    finish();
                    break;
                case HANDLE_TOALIPAY: {
                    Object obj = msg.obj;
                    // HP092 returned null, so there is no order to pay; return simply leaves
                    // handleMessage.
                    if (obj == null) {
                        ToastUtil.showShortToast(oThis, "请求失败");
                        return;
                    }
                    String result_hp092 = msg.obj.toString();
                    LogCatUtil.e("HP092", "/" + result_hp092);
                    if (TextUtils.isEmpty(result_hp092)) {
                        ToastUtil.showShortToast(oThis, "请求失败");
                        return;
                    }
                    // The success flag of the parsed reply decides whether payment starts or the
                    // server's message is shown.
                    PayOrderResult aliPayOrderResult = JsonUtil.json2T(result_hp092, PayOrderResult.class);
                    boolean success = aliPayOrderResult.isSuccess();
                    if (success) {
                        alipay_order_id = aliPayOrderResult.getOrderCode();
                        alipay_order_name = aliPayOrderResult.getPackname();
                        alipay_order_price = aliPayOrderResult.getSprice();
                        alipay_order_memo = aliPayOrderResult.getMessage();
                        isTen = aliPayOrderResult.getIsTen();
                        // pay blocks until the payment flow ends, so it runs on its own thread and
                        // reports back through HANDLE_ALIPAY.
                        new Thread(alipayRunnable).start();
                    } else {
                        ToastUtil.showShortToast(oThis, aliPayOrderResult.getMessage());
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };


    private void setData() {
        Gson gson = new Gson();
        // The anonymous subclass captures the full target type for Gson; here it is the plain
        // xl_MY075 class.
        Type type = new TypeToken<xl_MY075>() {
        }.getType();
        xl_my075 = gson.fromJson(reslut_my075, type);
        // Clearing before the null check means an empty or unparsable reply leaves an empty list
        // on screen instead of stale rows.
        list.clear();
        // Gson returns null for empty input, and this branch covers that case.
        if (xl_my075 == null) {
            adapter.notifyDataSetChanged();
            listv.onRefreshComplete();
            return;
        }
        List<xl_MY075.ResultListBean> resultList = xl_my075.getResultList();
        for (xl_MY075.ResultListBean en : resultList) {
            list.add(en);
        }
        adapter.notifyDataSetChanged();
        listv.setResultSize(list.size());
        listv.onRefreshComplete();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void toPay(int position) {
        // Kept in a field because the WeChat call and the AliPay worker thread both read it after
        // the dialog closes.
        orderCode = list.get(position).getOrder_code();
        new AlertDialog.Builder(oThis).setTitle("请选择支付方式").setIcon(R.drawable.logo).setItems(pay_way,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0: {
                        // Option 0 hands the order code to PayUtil with a false flag, and the
                        // payment then proceeds outside this activity.
                        PayUtil.getIntance(getApplicationContext()).ToPay_QG(oThis, orderCode, false);
                        break;
                    }
                    case 1: {
                        AliPay();
                        break;
                    }
                }
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();

    }

    @Override
    public void toCancel(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "请稍候", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                MY_Model mY_Model = new MY_Model(oThis);
                // The order is looked up by adapter position on the worker thread, so the list
                // must not change before this runs.
                String ORDER = list.get(position).getOrder_code();
                String result = mY_Model.MY076(ORDER);
                // Stays false when the reply is null, is not JSON or lacks a boolean success key,
                // because each of these throws into the catch and so yields -1.
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    success = jsonObject.getBoolean("success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                if (success) {
                    // Code 3 makes the handler call requestData and reload the list.
                    msg.what = 3;
                } else {
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * First step of the Alipay flow, which fetches the payment details for orderCode before any
     * payment UI opens.
     */
    private void AliPay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "请稍候", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HP_Model hp_Model = new HP_Model(oThis);
                // The reply, possibly null, goes to HANDLE_TOALIPAY unparsed, and that case checks
                // it for null and emptiness.
                String result_hp092 = hp_Model.HP092(orderCode);
                Message message = new Message();
                message.obj = result_hp092;
                message.what = HANDLE_TOALIPAY;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 调用支付宝支付
     */
    Runnable alipayRunnable = new Runnable() {
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(oThis);
            // 调用支付接口，获取支付结果
            AliUtils aliUtils_wechat = new AliUtils();
            // Built from the four fields set in the HANDLE_TOALIPAY case just before this thread
            // was started.
            String orderInfo = aliUtils_wechat.getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_memo, alipay_order_price);
            String result = alipay.pay(orderInfo);
            LogCatUtil.e("支付包支付结果", "/" + result);
            // obtainMessage binds the message to this handler, and sendMessage delivers it to the
            // main thread.
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_ALIPAY;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /**
     * 支付状态通知
     */
    Runnable payRunnable_9000 = new Runnable() {
        @Override
        public void run() {
            // Runs on a plain new Thread because HP0105 is a blocking network call.
            returnPayState_9000();
        }
    };
    /**
     * 支付状态通知
     */
    Runnable payRunnable_6000 = new Runnable() {
        @Override
        public void run() {
            returnPayState_6000();
        }
    };

    /**
     * 调用服务器回调HP0105
     */
    private void returnPayState_9000() {
        HP_Model hp_model = new HP_Model(oThis);
        // The first argument 1 reports a paid order, while returnPayState_6000 sends 0 for the
        // same order id.
        String result = hp_model.HP0105(1, alipay_order_id);

        LogCatUtil.e("HP0105", "/" + result);
        isTen.longValue();

    }

    private void returnPayState_6000() {
        HP_Model hp_model = new HP_Model(oThis);
        // Reached for every result status other than 9000, not only 6000, because the handler's
        // else branch starts it.
        String result = hp_model.HP0105(0, alipay_order_id);

        LogCatUtil.e("HP0105", "/" + result);
    }

    private void handle_Pay() {
        // Opens UnionPay's PayActivity with the transaction number held in tn; this method runs on
        // the HANDLE_PAY message.
        UPPayAssistEx.startPayByJAR(oThis, PayActivity.class, null, null, tn, "00");
    }
}
