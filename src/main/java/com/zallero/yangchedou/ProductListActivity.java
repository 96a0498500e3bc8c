/*
 * Lets the user buy engine oil against a chosen maintenance record and pay for it with Alipay or
 * WeChat. onCreate starts an HP068 request on the thread pool, and MyHandler turns its JSON reply
 * (what 13) into oil radio buttons and a record list. Choosing an oil, a record and an amount on
 * the two-wheel picker sets the order fields. The pay popup then submits HP069 or HP070 on the
 * pool. Their replies come back as 14 and 15 and start the Alipay call or the WeChat unified-order
 * task, and the outcome is reported back to the server.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.adapter.ProductListAdapter;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.CityWheelOptions;
import com.zallero.yangchedou.common.MD5;
import com.zallero.yangchedou.common.OnDismissListener;
import com.zallero.yangchedou.common.OnItemClickListener;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.AliOrderInfo;
import com.zallero.yangchedou.entity.PayPrice;
import com.zallero.yangchedou.entity.ScreenInfo;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.WechatUtil;
import com.zallero.yangchedou.view.AlertView;
import com.zallero.yangchedou.view.SpringScrollV;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Acts as its own listener for several views. onClick switches on the view id: back, the amount
 * row, the pay button, and both pay choices in the popup. Radio changes, list taps and scroll
 * events also come here.
 */
public class ProductListActivity extends FragmentActivity implements View.OnClickListener, SpringScrollV.OnScrollListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    /**
     * The injected fields are package-private so the generated injector can assign them; they stay
     * null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.myScrollView)
    SpringScrollV myScrollView;

    @InjectView(R.id.rg_oil)
    RadioGroup rg_oil;
    @InjectView(R.id.rb_oil_1)
    RadioButton rb_oil_1;
    @InjectView(R.id.rb_oil_2)
    RadioButton rb_oil_2;
    @InjectView(R.id.rb_oil_3)
    RadioButton rb_oil_3;

    @InjectView(R.id.mylist)
    MyListView mylist;

    @InjectView(R.id.oil_num_tv)
    TextView oil_num_tv;
    @InjectView(R.id.acount_tv)
    TextView acount_tv;
    @InjectView(R.id.pay_tv)
    TextView pay_tv;
    @InjectView(R.id.choose_tab)
    TableRow choose_tab;
    @InjectView(R.id.root_view)
    RelativeLayout root_view;
    private AlertView mAlertView;
    /**
     * What code for the raw Alipay result; the three server replies use the literal codes 13, 14
     * and 15 instead.
     */
    private static final int HANDLE_ALIPAY = 20;
    private static final int HANDLE_TOWECHATPAY = 21;
    private ProductListAdapter adapter;

    /**
     * These digits fill both wheel lists in initData, one wheel per digit, so a confirmed amount
     * always lies between 0.0 and 9.9 litres.
     */
    private String[] id = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private ArrayList<String> data1 = new ArrayList<String>();
    private ArrayList<String> data2 = new ArrayList<String>();
    private String businessId = "";
    private CityWheelOptions wheelOptions;
    private PopupWindow popupWindow;
    /**
     * Created while the activity is constructed on the main thread, so messages sent from pool
     * threads are handled on the UI thread.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Both lists are replaced wholesale by the HP068 reply. oillist backs the radio buttons by
     * index, and recordlist backs the list view.
     */
    private ArrayList<PayPrice> oillist = new ArrayList<PayPrice>();
    private ArrayList<PayPrice> recordlist = new ArrayList<PayPrice>();
    /**
     * oilPrice stays null until a radio button is checked, and money stays null until an amount is
     * confirmed. onClick tests these nulls to block the picker and payment.
     */
    private Double oilPrice = null;
    private Double money = null;
    /**
     * isChoose and recordId are set by a list tap, oilId together with oilPrice, and numStr and
     * priceSum by the picker; the four strings go into the order request.
     */
    private boolean isChoose = false;
    private String recordId = "";
    private String oilId = "";
    private String priceSum = "";
    private String numStr = "";

    /**
     * Set from the HP069 reply in case 14. alipayRunnable reads these fields to build the order,
     * and the HP0105 status reports read the order id.
     */
    private String alipay_order_id = "";
    private String alipay_order_name = "";
    private String alipay_order_memo = "";
    private String alipay_order_price = "";
    private String wechat_order_id = "";
    /**
     * Filled from app_prepay_info in GetPrepayIdTask and then passed to WeChat by sendPayReq.
     */
    private PayReq req = new PayReq();
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(YangchedouApplication.getInstance(), null);
    private IWXAPI api;
    /** 建立HashMap对象resultunifiedorder用来存储解析XML得到的数值 */
    private Map<String, String> resultunifiedorder;
    /**
     * Recreated on each WeChat click. genPayReq, genAppSign and GetPrepayIdTask append to it, so
     * it must exist before any of them runs.
     */
    private StringBuffer sb;

    /**
     * Holds the out_trade_no made by genProductArgs; sendcode sends it to the server together with
     * the order id.
     */
    private String codesla = "";
    private String pid = "";
    private String wechat_order_name = "";
    private String wechat_order_price = "";
    /**
     * Order total in cents as a string, computed in case 15, and sent as total_fee.
     */
    private String wechat_price = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_layout);
        // Must follow setContentView so the injector can find the views; setLisener below uses the
        // injected fields.
        ButterKnife.inject(this);
        YangchedouApplication.getInstance().addActivity(this);
        // Shows the loading dialog. MyHandler dismisses it on any message, and the empty-reply
        // path in initData dismisses it too.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(ProductListActivity.this, "加载中..", R.layout.mydialog_network_load);
            }
        });
        setLisener();
        initData();
    }

    private void initData() {
        // The businessId extra must be a numeric string, because the pool task passes it through
        // Integer.parseInt.
        businessId = getIntent().getStringExtra("businessId");
        // Both wheel lists must be filled before initAletView, at the end of this method, passes
        // them to the picker.
        for (int i = 0; i < id.length; i++) {
            data1.add(id[i]);
            data2.add(id[i]);
        }
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. An empty reply dismisses the dialog and shows a toast on
                // the UI thread; any other reply goes to MyHandler as what 13 as raw JSON.
                String result = new HP_Model(ProductListActivity.this).HP068(Integer.parseInt(businessId));
                Log.e("HP068_result", "/" + result);
                if (TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.dismissDialog();
                            ToastUtil.showShortToast(ProductListActivity.this, "请求失败！");
                        }
                    });
                    return;
                }
                Message msg = new Message();
                msg.what = 13;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        initAletView();
    }

    private void initAletView() {
        mAlertView = new AlertView("请选择购买量（升）", null, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 0, the single 确定 button, changes state; other positions leave the
                // amount and total as they were.
                if (position == 0) {
                    // 两个滚轮分别取整数位和小数位
                    String item1 = data1.get(wheelOptions.getCurrentItems()[0]);
                    String item2 = data2.get(wheelOptions.getCurrentItems()[1]);
                    oil_num_tv.setText(item1 + "." + item2 + "升");
                    numStr = item1 + "." + item2;
                    // Example: wheels on 3 and 5 give numStr "3.5". With an oilPrice of 7.8 the
                    // product rounds half-up to 27.30, so money and priceSum become 27.3 and the
                    // label reads 合计：￥27.3.
                    Double d1 = Double.parseDouble(numStr);

                    // new BigDecimal(double) keeps the exact binary value of the product. setScale
                    // then rounds it to cents, and the value passes through float and String on
                    // its way back to a Double.
                    BigDecimal b = new BigDecimal(d1 * oilPrice);
                    float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    money = Double.parseDouble(String.valueOf(f1));
                    acount_tv.setText("合计：￥" + money);
                    priceSum = money + "";

                }
            }
        }).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        // The picker layout is inflated on its own and attached to the alert as an extra view. The
        // wheels get the screen height and wrap around, so 9 is followed by 0.
        View view = LayoutInflater.from(this).inflate(R.layout.choose_num_layout, null);
        View vPicker = view.findViewById(R.id.optionspicker);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelOptions = new CityWheelOptions(vPicker);
        wheelOptions.screenheight = screenInfo.getHeight();
        mAlertView.addExtView(view);
        wheelOptions.setPicker(data1, data2);
        wheelOptions.setCyclic(true);
    }

    private void setLisener() {
        iv_back.setOnClickListener(this);
        myScrollView.setOnScrollListener(this);
        rg_oil.setOnCheckedChangeListener(this);
        choose_tab.setOnClickListener(this);
        pay_tv.setOnClickListener(this);
        mylist.setOnItemClickListener(this);
    }


    /**
     * Called by MyHandler after the HP068 lists are replaced. A list of one, two or three oils
     * shows that many buttons, with name and price per litre. Any other size leaves the buttons as
     * the layout sets them. Button n shows oillist entry n-1, which onCheckedChanged relies on.
     */
    private void setData() {
        adapter = new ProductListAdapter(this, recordlist, 100);
        mylist.setAdapter(adapter);
        int size = oillist.size();
        if (size == 1) {
            rb_oil_1.setVisibility(View.VISIBLE);
            rb_oil_1.setText(oillist.get(0).getSname() + "            " + oillist.get(0).getPrice() + " 元/升");
        } else if (size == 2) {
            rb_oil_1.setVisibility(View.VISIBLE);
            rb_oil_2.setVisibility(View.VISIBLE);
            rb_oil_1.setText(oillist.get(0).getSname() + "            " + oillist.get(0).getPrice() + " 元/升");
            rb_oil_2.setText(oillist.get(1).getSname() + "            " + oillist.get(1).getPrice() + " 元/升");

        } else if (size == 3) {
            rb_oil_1.setVisibility(View.VISIBLE);
            rb_oil_2.setVisibility(View.VISIBLE);
            rb_oil_3.setVisibility(View.VISIBLE);
            rb_oil_1.setText(oillist.get(0).getSname() + "            " + oillist.get(0).getPrice() + " 元/升");
            rb_oil_2.setText(oillist.get(1).getSname() + "            " + oillist.get(1).getPrice() + " 元/升");
            rb_oil_3.setText(oillist.get(2).getSname() + "            " + oillist.get(2).getPrice() + " 元/升");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_tab:
                // The picker opens only after an oil type sets oilPrice and a record tap sets
                // isChoose, because the confirm handler multiplies by oilPrice.
                if (oilPrice == null) {
                    ToastUtil.showShortToast(ProductListActivity.this, "请选择一种机油种类");
                    return;
                }
                if (!isChoose) {
                    ToastUtil.showShortToast(ProductListActivity.this, "请选择一个保养消费记录");
                    return;
                }
                mAlertView.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.pay_tv:
                // Null means no amount was ever confirmed; 0 comes from confirming wheels 0 and 0.
                // Both keep the pay popup closed.
                if (money == null || money == 0) {
                    ToastUtil.showShortToast(ProductListActivity.this, "请选择机油种类及购买量");
                    return;
                }
                showPayPop();
                break;
            // Reached from the popup built in showPayPop, which registers this activity as the
            // click listener for both pay choices.
            case R.id.wx_pay_tv:
                api = WXAPIFactory.createWXAPI(ProductListActivity.this, "YOUR_WECHAT_APP_ID");
                sb = new StringBuffer();
                msgApi.registerApp("YOUR_WECHAT_APP_ID");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showDialog(ProductListActivity.this, "请稍候..", R.layout.mydialog_network_load);
                    }
                });
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // recordId and oilId must be numeric strings, since Long.parseLong runs
                        // here on the pool thread. A non-empty reply reaches MyHandler as what 15.
                        String result = new HP_Model(ProductListActivity.this).HP070(Long.parseLong(recordId), Long.parseLong(oilId), priceSum, numStr);
                        Log.e("HP070_result", "/" + result);
                        if (TextUtils.isEmpty(result)) {
                            ToastUtil.showShortToast(ProductListActivity.this, "提交订单失败！");
                            ToastUtil.dismissDialog();
                            return;
                        }
                        Message msg = new Message();
                        msg.what = 15;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
                break;
            case R.id.zfb_pay_tv:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showDialog(ProductListActivity.this, "请稍候..", R.layout.mydialog_network_load);
                    }
                });
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Same flow as the WeChat branch but calls HP069, and its reply reaches
                        // MyHandler as what 14.
                        String resultList = new HP_Model(ProductListActivity.this).HP069(Long.parseLong(recordId), Long.parseLong(oilId), priceSum, numStr);
                        Log.e("HP069_result", "/" + resultList);
                        if (TextUtils.isEmpty(resultList)) {
                            ToastUtil.showShortToast(ProductListActivity.this, "提交订单失败！");
                            ToastUtil.dismissDialog();
                            return;
                        }
                        Message msg = new Message();
                        msg.what = 14;
                        msg.obj = resultList;
                        handler.sendMessage(msg);
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the tapped row through the adapter and stores that record's id, which the
        // amount-row click checks through isChoose.
        adapter.seclected(position);
        isChoose = true;
        recordId = recordlist.get(position).getId();
    }

    @Override
    public void onScroll(int scrollY) {

    }

    private void showPayPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.popu_pay_layout, null);
        TextView zfb_pay_tv = (TextView) view.findViewById(R.id.zfb_pay_tv);
        TextView wx_pay_tv = (TextView) view.findViewById(R.id.wx_pay_tv);

        zfb_pay_tv.setOnClickListener(this);
        wx_pay_tv.setOnClickListener(this);
        // A full-screen popup. The background drawable together with outside touch and focus lets
        // a tap outside it or the back key dismiss it.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(root_view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Button n maps to oillist index n-1, the same mapping setData uses. The price string must
        // parse as a double.
        switch (i) {
            case R.id.rb_oil_1:
                oilPrice = Double.parseDouble(oillist.get(0).getPrice());
                oilId = oillist.get(0).getId();
                break;
            case R.id.rb_oil_2:
                oilPrice = Double.parseDouble(oillist.get(1).getPrice());
                oilId = oillist.get(1).getId();

                break;
            case R.id.rb_oil_3:
                oilPrice = Double.parseDouble(oillist.get(2).getPrice());
                oilId = oillist.get(2).getId();
                break;
        }
    }


    /**
     * Holds the activity through a weak reference and drops messages once it has been collected.
     * Every handled message first dismisses the loading dialog.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ProductListActivity activity = (ProductListActivity) reference.get();
            if (activity != null) {
                ToastUtil.dismissDialog();
                switch (msg.what) {
                    case 13:
                        // The HP068 reply. Its success field is compared with the string "true"
                        // before the two lists are taken over.
                        PayPrice payPrice = JsonUtil.json2T(msg.obj.toString(), PayPrice.class);
                        if (payPrice.getSuccess().equals("true")) {
                            activity.recordlist = payPrice.getRecordlist();
                            activity.oillist = payPrice.getPacklist();
                            activity.setData();
                        } else {
                            ToastUtil.showShortToast(activity, "请求失败！");
                        }
                        break;
                    case 14:
                        AliOrderInfo orderInfo = JsonUtil.json2T(msg.obj.toString(), AliOrderInfo.class);
                        if (orderInfo.getSuccess().equals("true")) {
                            activity.alipay_order_id = orderInfo.getOrderCode();
                            activity.alipay_order_memo = orderInfo.getMemo();
                            activity.alipay_order_name = orderInfo.getPackname();
                            activity.alipay_order_price = orderInfo.getSprice();
                            // PayTask.pay blocks until Alipay returns, so it runs on a new thread
                            // and posts its raw result back as HANDLE_ALIPAY.
                            new Thread(alipayRunnable).start();
                        } else {
                            ToastUtil.showShortToast(activity, "提交订单失败！");
                        }
                        break;
                    case HANDLE_ALIPAY:
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        // Status "9000" counts as success and reports 1 through HP0105; any other
                        // status reports 0. The activity finishes in both cases.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastUtil.showShortToast(activity, "支付成功！");
                            new Thread(activity.payRunnable_9000).start();
                        } else {
                            ToastUtil.showShortToast(activity, "支付失败！");
                            new Thread(activity.payRunnable_6000).start();
                        }
                        activity.finish();
                        break;
                    case 15:
                        AliOrderInfo orderInfo1 = JsonUtil.json2T(msg.obj.toString(), AliOrderInfo.class);
                        if (orderInfo1.getSuccess().equals("true")) {
                            activity.wechat_order_id = orderInfo1.getOrderCode();
                            activity.wechat_order_name = orderInfo1.getPackname();
                            activity.wechat_order_price = orderInfo1.getSprice();
                            // Converts the yuan price to whole cents, e.g. "12.34" times 100
                            // rounds to 1234.
                            activity.wechat_price = String.valueOf(Math.round(Float.valueOf(wechat_order_price)*100));
                            YangchedouApplication application = (YangchedouApplication) getApplication();
                            application.setWechat_order_id(wechat_order_id);
                            // Builds and signs the unified order. If the reply carries
                            // app_prepay_info, the task then sends the payment request to WeChat.
                            new GetPrepayIdTask().execute();
                        } else {
                            ToastUtil.showShortToast(activity, "提交订单失败！");
                        }
                        break;


                }
            }
        }
    }

    // 支付宝
    Runnable alipayRunnable = new Runnable() {
        @Override
        public void run() {

            // Builds the order string from the fields set in case 14 and posts the result through
            // handler so it is handled on the UI thread.
            PayTask aliPay = new PayTask(ProductListActivity.this);
            String result = aliPay.pay(new AliUtils().getOrderInfo(alipay_order_id, alipay_order_name, "mome", alipay_order_price));
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_ALIPAY;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /***
     * 提交支付宝成功或失败，调用更新支付状态的网址
     * **/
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
     * Reports the Alipay order as paid (1) to the server; this runs on its own thread started from
     * MyHandler.
     */
    private void returnPayState_9000() {
        String result = new HP_Model(ProductListActivity.this).HP0105(1, alipay_order_id);

    }

    /**
     * Reports the Alipay order as not paid (0) for any status other than 9000.
     */
    private void returnPayState_6000() {
        String result = new HP_Model(ProductListActivity.this).HP0105(0, alipay_order_id);

    }

    /**
     * Fills req and signs its six fields. The list is kept in ascending key order because
     * genAppSign hashes the pairs in the order given. The signature is also appended to sb, which
     * must already exist.
     */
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

        sb.append("sign\n" + req.sign + "\n\n");

    }

    /** 调用微信发送请求 */
    private void sendPayReq() {

        // Runs on the task's background thread. It hands req to WeChat and, right after, sends
        // codesla with the order id through HP0108, without waiting for WeChat's answer.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
        sendcode();
    }

    /**
     * 发送微信支付状态给服务器
     * **/
    private void sendcode() {
        String result = new HP_Model(ProductListActivity.this).HP0108(wechat_order_id, codesla);
        LogCatUtil.e("HP0108", "/" + result);
    }

    /** 生成订单参数 */
    private String genProductArgs() {
        StringBuffer xml = new StringBuffer();

        try {
            String nonceStr = genNonceStr();
            // A new out_trade_no is made on each call and kept in codesla, so sendcode reports the
            // number used in the latest order.
            codesla = genOutTradNo();
            xml.append("</xml>");
            // The pairs stay in ascending key order because genPackageSign signs them in list
            // order. sign is added after signing, so it is not part of its own input.
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("body", wechat_order_name));
            packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WECHAT_MCH_ID"));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url",getString(R.string.http_path) + "chat/chatTrade.action"));
            packageParams.add(new BasicNameValuePair("out_trade_no", codesla));
            packageParams.add(new BasicNameValuePair("spbill_create_ip","192.168.1.1"));
            packageParams.add(new BasicNameValuePair("sub_appid", "YOUR_WECHAT_APP_ID"));
            packageParams.add(new BasicNameValuePair("total_fee", wechat_price));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));
            String sign = genPackageSign(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));
            String xmlString = toXml(packageParams);
            // Takes the XML's bytes in the platform charset and reads them as ISO-8859-1, one char
            // per byte, e.g. a two-byte UTF-8 character becomes two chars.
            return new String(xmlString.toString().getBytes(), "ISO8859-1");

        } catch (Exception e) {
            // Any failure while building the parameters returns null after logging.
            Log.e("genProductArgs", "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }
    }

    /** 生成签名 */

    private String genPackageSign(List<NameValuePair> params) {
        // Joins each pair as name=value& in list order, appends key= and the key, and upper-cases
        // the MD5 hex, e.g. a=1,b=2 hashes "a=1&b=2&key=…".
        StringBuilder sb2 = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb2.append(params.get(i).getName());
            sb2.append('=');
            sb2.append(params.get(i).getValue());
            sb2.append('&');
        }
        sb2.append("key=");
        sb2.append("YOUR_WECHAT_API_KEY");
        String pakageSign = MD5.getMessageDigest(sb2.toString().getBytes()).toUpperCase();
        Log.e("orion3", pakageSign);
        return pakageSign;
    }

    /**
     * Writes each value as it is, inside a tag named after its key, under one xml root, e.g.
     * total_fee 1234 becomes <total_fee>1234</total_fee>.
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb2.append("<" + params.get(i).getName() + ">");
            sb2.append(params.get(i).getValue());
            sb2.append("</" + params.get(i).getName() + ">");
        }
        sb2.append("</xml>");
        Log.e("orion4", sb2.toString());
        return sb2.toString();
    }

    /** 解析xml并将数据添加到HashMap中 */
    public Map<String, String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if ("xml".equals(nodeName) == false) {
                            // nextText moves the parser to the matching end tag, so the next()
                            // below goes on to the following sibling.
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }

            return xml;
        } catch (Exception e) {
            Log.e("orion_catch", e.toString());
        }
        return null;

    }

    /**
     * Same name=value& scheme as genPackageSign but without the upper-casing; it also writes the
     * signed string into sb, which must already exist.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb3 = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb3.append(params.get(i).getName());
            sb3.append('=');
            sb3.append(params.get(i).getValue());
            sb3.append('&');
        }
        sb3.append("key=");
        sb3.append("YOUR_WECHAT_API_KEY");
        sb.append("sign str\n" + sb3.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb3.toString().getBytes());
        Log.e("orion5", appSign);
        return appSign;
    }

    private String genNonceStr() {
        Random random = new Random();
        // Hashes a random int from 0 to 9999 with MD5, giving a hex nonce string.
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private long genTimeStamp() {
        // Seconds since the epoch, e.g. 1,700,000,000,123 ms becomes 1,700,000,000.
        return System.currentTimeMillis() / 1000;
    }

    private String genOutTradNo() {
        Random random = new Random();
        // Joins the current milliseconds with a random long before hashing, so two calls in the
        // same millisecond still differ unless the random values match.
        return MD5.getMessageDigest((String.valueOf(System.currentTimeMillis()) + random.nextLong()).getBytes());
    }


    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        /**
         * Holds the raw reply for onPostExecute, which keeps the parsed map in resultunifiedorder
         * only when both content and the map are non-empty.
         */
        String content = "";

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (!TextUtils.isEmpty(content) && result != null) {
                sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
                resultunifiedorder = result;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {

            // The endpoint comes from a string resource. A null body from httpPost leaves content
            // empty.
            String url = getString(R.string.wx_unifiedorder);
            String entity = genProductArgs();

            Log.e("orion1", entity);

            byte[] buf = WechatUtil.httpPost(url, entity);
            if (buf != null) {
                content = new String(buf);
            }
            Log.e("orion2", content);
            Map<String, String> xml = decodeXml(content);
            if (xml == null) {
                return null;
            }
            Log.i("xl", "优畅下单返回：" + xml.toString());
            // Without app_prepay_info the map is returned as it is, and no payment request is
            // sent.
            if (xml.get("app_prepay_info") == null) {
                return xml;
            }
            try {
                JSONObject json = null;
                // The server's app_prepay_info JSON supplies all seven req fields, including its
                // own paySign, in place of a locally computed signature.
                json = new JSONObject(xml.get("app_prepay_info"));
                req.appId          = json.getString("appid");
                req.partnerId      = json.getString("partnerid");
                req.prepayId       = json.getString("prepayid");
                req.packageValue   = json.getString("package");
                req.nonceStr       = json.getString("noncestr");
                req.timeStamp      = json.getString("timestamp");
                req.sign           = json.getString("paySign");
                Log.i("xl","req.appId" + req.appId);
                Log.i("xl","req.partnerId" + req.partnerId);
                Log.i("xl","req.prepayId" + req.prepayId);
                Log.i("xl","req.packageValue" + req.packageValue);
                Log.i("xl","req.nonceStr" + req.nonceStr);
                Log.i("xl","req.timeStamp" + req.timeStamp);
                Log.i("xl","req.sign" + req.sign);
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or malformed field stops here, so WeChat is never called with a partly
                // filled req.
                return xml;
            }

            // Reached only after all seven fields are parsed; the request goes to WeChat from this
            // background thread.
            sendPayReq();
            return xml;
        }
    }
}
