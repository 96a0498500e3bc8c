/*
 * Lists insurance orders and takes payment for them, or shows a form to buy a new policy,
 * depending on the "type" string in the launching intent. Each resume loads MY077 data on a pool
 * thread and posts the result to a main-thread Handler, which dismisses the loading dialog and
 * then builds either the list or the form. From the list, paying with Alipay calls HP098, then the
 * SDK's PayTask, then reports the outcome through HP0105 and closes the screen. Fields such as
 * orderCode and the alipay_* values are written on the main thread and read by the worker
 * runnables started afterwards.
 */
package com.zallero.yangchedou;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.PayOrderResult;
import com.zallero.yangchedou.entity.xl_MY077;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.wxapi.PayUtil;
import com.zallero.yangchedou.xl_adapter.MySecureAdapter;
import com.zallero.yangchedou.xl_util.MyUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MY_Secure_BuyActivity extends Activity implements AutoListView.OnRefreshListener {

    EditText ev_name;
    EditText ev_people_id;
    EditText ev_car_id;
    Button btn_pay;
    Button btn_phone;
    ImageView iv_back;
    String insurerName;
    String insurerIdcard;
    String insurerCarno;
    private String type;
    private String tn;
    private xl_MY077 xl_my077;
    /**
     * Backs the adapter shown in the list, so positions reported by the adapter index into this
     * list.
     */
    private List<xl_MY077.ResultListBean> resultList = new ArrayList<>();
    private AutoListView autoListView;
    private MySecureAdapter adapter;
    /**
     * The order of these labels must match the switch in showPayDialog, where index 0 goes to
     * WeChat and index 1 goes to Alipay.
     */
    String[] pay_way = new String[]{"微信", "支付宝"};
    final static int HANDLE_PAY = 12;
    final static int HANDLE_ALIPAY = 14;
    final static int HANDLE_TOALIPAY = 15;
    final int HANDLE_TOWECHATPAY = 18;
    private MyHandler myHandler;
    public static String wechat_order_id;
    private String orderCode;
    String alipay_order_id;
    String alipay_order_name;
    String alipay_order_memo = "";
    String alipay_order_price;
    private Long isTen;
    public static String isTens;

    /**
     * No content view is set here, because the layout is chosen later in refreshView once the data
     * has arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This works only because setContentView runs later, since window features must be
        // requested before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myHandler = new MyHandler(this);
        Intent mIntent = getIntent();
        // The type must not be null, because loadData, secure_list and refreshView all call
        // type.equals on it.
        type = mIntent.getStringExtra("type");
    }

    /**
     * Reloading on every resume refreshes the list when the user returns, for example from the pay
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }


    /**
     * On API 23 and above, a missing CALL_PHONE permission triggers a request with code 10 and
     * returns false. The call is then placed in onRequestPermissionsResult instead of by the
     * caller.
     */
    private boolean onTestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // grantResults can be empty when the request is interrupted, so the length check
                // comes before indexing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:13000000000")));
                } else {
                    ToastUtil.showShortToast(this, "未获取打电话权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void loadData() {
        // The handler dismisses this dialog whenever it handles a message, so both message 0 and
        // message 1 close it.
        ToastUtil.showDialog(this, "", R.layout.loadpage_loading);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                MY_Model xl_model = new MY_Model(MY_Secure_BuyActivity.this);

                // "secure_order" maps to 1, while "secure" and any other value map to 0.
                int intType = 0;
                if (type.equals("secure_order")) {
                    intType = 1;
                } else if (type.equals("secure")) {
                    intType = 0;
                }

                String json = xl_model.MY077(intType);
                xl_my077 = JsonUtil.json2T(json, xl_MY077.class);
                Message xl_msg;
                // A null parse sends 0 (failure). A non-empty list sends 1 only if isSuccess,
                // otherwise 0. An empty or null list sends 1 regardless of isSuccess, which lets
                // refreshView show the empty list or the form.
                if (xl_my077 == null) {
                    xl_msg = myHandler.obtainMessage(0);
                } else if (xl_my077.getResultList() != null && xl_my077.getResultList().size() != 0) {
                    if (xl_my077 != null && xl_my077.isSuccess()) {
                        xl_msg = myHandler.obtainMessage(1);
                    } else {
                        xl_msg = myHandler.obtainMessage(0);
                    }
                } else {
                    xl_msg = myHandler.obtainMessage(1);
                }
                // The handler was created on the main thread in onCreate, so handleMessage and all
                // view work run on the UI thread.
                myHandler.sendMessage(xl_msg);
            }
        });
    }


    /**
     * Replaces the whole content view with the purchase form and wires its three buttons.
     */
    private void secure_buy() {
        setContentView(R.layout.activity_my__secure__buy);
        ev_name = (EditText) findViewById(R.id.ev_name);
        ev_people_id = (EditText) findViewById(R.id.ev_people_id);
        ev_car_id = (EditText) findViewById(R.id.ev_car_id);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_phone = (Button) findViewById(R.id.btn_phone);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insurerName = ev_name.getText().toString().trim();
                insurerIdcard = ev_people_id.getText().toString().trim();
                insurerCarno = ev_car_id.getText().toString().trim();
                System.out.println(insurerName + "@@@@@@@");
                System.out.println(insurerCarno);
                // All three trimmed fields must be non-empty before the pay screen opens.
                // Otherwise a notice dialog appears whose buttons only close it.
                if (!insurerName.isEmpty() && !insurerIdcard.isEmpty() && !insurerCarno.isEmpty()) {
                    Intent intent = new Intent(MY_Secure_BuyActivity.this, My_Secure_PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("insurerName", insurerName);
                    bundle.putString("insurerIdcard", insurerIdcard);
                    bundle.putString("insurerCarno", insurerCarno);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MY_Secure_BuyActivity.this);
                    AlertDialog dialog = builder.setTitle("注意")
                            .setMessage("请填写全部信息后，点击保单购买")
                            .setIcon(R.drawable.icon_yangchedou)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    dialog.show();
                }
            }
        });

        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MY_Secure_BuyActivity.this);
                AlertDialog dialog = builder.setTitle("拨打保险咨询电话")
                        .setMessage("13000000000")
                        .setIcon(R.drawable.icon_yangchedou)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13000000000"));
                                // Without permission, a request is issued and the call is placed
                                // later by onRequestPermissionsResult.
                                if (onTestPermission()) {
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                dialog.show();

            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Replaces the content view with the order list and fills it from the last MY077 result, so
     * xl_my077 must be set before this runs.
     */
    private void secure_list() {
        setContentView(R.layout.activity_my_secure_list);
        autoListView = (AutoListView) findViewById(R.id.lv_secure_list);
        autoListView.setOnRefreshListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                //关闭Activity时动画
                MyUtil.getIntance().ActivityStopAmni(MY_Secure_BuyActivity.this);
            }
        });

        // Clearing first makes each refresh replace the list contents rather than append
        // duplicates.
        resultList.clear();
        if (xl_my077.getResultList() != null) {
            resultList.addAll(xl_my077.getResultList());
        }
        Log.i("xl", "resultList:" + resultList.toString());
        autoListView.setResultSize(2);
        autoListView.onRefreshComplete();
        autoListView.onLoadComplete();
        // Only "secure" sets the adapter flag to true, and every other type leaves it false.
        boolean isSecure = false;
        if (type.equals("secure")) {
            isSecure = true;
        } else if (type.equals("secure_order")) {
            isSecure = false;
        }

        adapter = new MySecureAdapter(MY_Secure_BuyActivity.this, resultList, isSecure);

        adapter.setOnPayListener(new MySecureAdapter.OnPayListener() {
            @Override
            public void pay(int position) {
                //弹出对话框 微信或支付宝
                orderCode = resultList.get(position).getOrder_code();
                if (orderCode != null) {
                    showPayDialog();
                } else {
                    ToastUtil.showShortToast(MY_Secure_BuyActivity.this, "请重新尝试");
                }
            }
        });
        autoListView.setAdapter(adapter);
    }

    private void showPayDialog() {
        new AlertDialog.Builder(this)
                .setTitle("请选择支付方式").setIcon(R.drawable.logo)
                .setItems(pay_way, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                //微信
                                PayUtil.getIntance(getApplicationContext()).ToPay_Secure(MY_Secure_BuyActivity.this, orderCode);
                                break;
                            case 1:
                                //支付宝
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
     * A non-empty result always shows the list. An empty one shows the purchase form only for
     * "secure", and the empty list for any other type.
     */
    private void refreshView() {
        if (xl_my077.getResultList() != null && xl_my077.getResultList().size() > 0) {
            secure_list();
        } else {
            if (type.equals("secure")) {
                secure_buy();
            } else {
                secure_list();
            }
        }
    }


    private void loadFail() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showShortToast(MY_Secure_BuyActivity.this, "加载失败！");
            }
        });
    }


    private class MyHandler extends Handler {

        private WeakReference<Activity> reference;

        private MyHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before every message, including payment results, so the
            // "please wait" dialog from AliPay also closes here.
            ToastUtil.dismissDialog();
            MY_Secure_BuyActivity activity = (MY_Secure_BuyActivity) reference.get();
            switch (msg.what) {
                case 0:
                    activity.loadFail();
                    break;

                case 1:
                    activity.refreshView();
                    break;

                case HANDLE_PAY:

                    activity.handle_Pay();

                    break;
                case HANDLE_ALIPAY:
                    // PayResult parses the string returned by PayTask.pay, and a status of "9000"
                    // takes the success branch.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The outcome is reported on a new thread, with 1 on success and 0
                        // otherwise. finish then closes the screen in both cases.
                        new Thread(payRunnable_9000).start();
                        ToastUtil.showShortToast(MY_Secure_BuyActivity.this, "支付成功,请到我的保单中查看");
                    } else {
                        ToastUtil.showShortToast(MY_Secure_BuyActivity.this, "支付失败");
                        new Thread(payRunnable_6000).start();
                    }
                    finish();
                    break;
                case HANDLE_TOALIPAY:
                    activity.aliGetOrderInfo((String) msg.obj);
                    break;

            }
        }
    }


    /**
     * A null, empty or unparsable reply from HP098 shows "请求失败" and stops. A successful reply
     * copies the order fields used by alipayRunnable. Failure shows the server's message.
     */
    private void aliGetOrderInfo(String msg) {
        if (msg == null) {
            ToastUtil.showShortToast(MY_Secure_BuyActivity.this, "请求失败");
            return;
        }
        LogCatUtil.e("HP092", "/" + msg);
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showShortToast(MY_Secure_BuyActivity.this, "请求失败");
            return;
        }
        PayOrderResult json2T = JsonUtil.json2T(msg, PayOrderResult.class);
        if (json2T == null) {
            ToastUtil.showShortToast(MY_Secure_BuyActivity.this, "请求失败");
            return;
        }
        if (json2T.isSuccess()) {
            alipay_order_id = json2T.getOrderCode();
            alipay_order_name = json2T.getPackname();
            alipay_order_price = json2T.getSprice();
            alipay_order_memo = json2T.getMessage();
            isTen = json2T.getIsTen();
            // PayTask.pay blocks until the user finishes, so it runs on its own thread. Starting
            // the thread after the field writes makes those writes visible to it.
            Thread thread = new Thread(alipayRunnable);
            thread.start();
        } else {
            ToastUtil.showShortToast(MY_Secure_BuyActivity.this, json2T.getMessage());
        }
    }


    @Override
    public void onRefresh() {
        loadData();
    }


    /**
     * Shows a wait dialog and then fetches the Alipay order info through HP098 on a pool thread.
     * The reply returns as HANDLE_TOALIPAY, which goes to aliGetOrderInfo.
     */
    private void AliPay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(MY_Secure_BuyActivity.this, "请稍候", R.layout.mydialog_network_load);
            }
        });
        Runnable getOrderInfoRunnable = new Runnable() {
            @Override
            public void run() {
                HP_Model hp_model = new HP_Model(MY_Secure_BuyActivity.this);
                String ehi = hp_model.HP098(orderCode);
                Message msg = new Message();
                msg.obj = ehi;
                msg.what = HANDLE_TOALIPAY;
                myHandler.sendMessage(msg);
            }
        };
        ThreadPoolManager.getInstance().addTask(getOrderInfoRunnable);
    }

    /**
     * The order string is built from the alipay_* fields set in aliGetOrderInfo, and the raw
     * result is posted back as HANDLE_ALIPAY.
     */
    Runnable alipayRunnable = new Runnable() {
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(MY_Secure_BuyActivity.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(new AliUtils().getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_memo, alipay_order_price));
            LogCatUtil.e("支付包支付结果", "/" + result);

            Message msg = myHandler.obtainMessage();
            msg.what = HANDLE_ALIPAY;
            msg.obj = result;
            myHandler.sendMessage(msg);
        }
    };


    Runnable payRunnable_9000 = new Runnable() {
        @Override
        public void run() {
            returnPayState_9000();
        }
    };

    /**
     * Runs off the main thread and reports status 1 for the stored alipay_order_id; the server
     * reply is only logged.
     */
    private void returnPayState_9000() {
        HP_Model hp_model = new HP_Model(MY_Secure_BuyActivity.this);
        String result = hp_model.HP0105(1, alipay_order_id);
        LogCatUtil.e("HP0105", "/" + result);
    }

    Runnable payRunnable_6000 = new Runnable() {
        @Override
        public void run() {
            returnPayState_6000();
        }
    };

    /**
     * Same report as the success path, but with status 0.
     */
    private void returnPayState_6000() {
        HP_Model hp_model = new HP_Model(MY_Secure_BuyActivity.this);
        String result = hp_model.HP0105(0, alipay_order_id);
        LogCatUtil.e("HP0105", "/" + result);
    }

    /**
     * Reached through a HANDLE_PAY message; it starts the UnionPay activity with the tn field and
     * the fixed mode argument "00".
     */
    private void handle_Pay() {
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, "00");
    }


}
