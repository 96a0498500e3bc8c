/*
 * Shows a car-wash merchant's details and lets the user pick products or a card package, place the
 * order and pay through Alipay or WeChat Pay; a UnionPay result is handled in onActivityResult.
 * Network calls run as tasks on ThreadPoolManager and report back by posting a Message to handler,
 * whose what code picks the next step: 1 fills the screen from HP073, 3 and 4 store orderCode and
 * open the payment chooser, and 15 and 18 start the Alipay or WeChat flows. groupList and
 * productlist share indexes, and allMonery holds the running price of the expanded groups.
 * onCreate also loads an embedded web page with the merchant and login parameters.
 */
package com.zallero.yangchedou;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.MD5;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.BusineDetailBean;
import com.zallero.yangchedou.entity.CommonInfoBean;
import com.zallero.yangchedou.entity.LoginBean;
import com.zallero.yangchedou.entity.PayOrderResult;
import com.zallero.yangchedou.methods.CircleImageView;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.AndroidSessionUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.WechatUtil;
import com.zallero.yangchedou.view.MyExpandableListView;
import com.zallero.yangchedou.view.SpringScrollV;
import com.zallero.yangchedou.xl_activity.ActiveActivity;
import com.zallero.yangchedou.xl_activity.XCHD6Activity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 此为洗车商告详情页
 */
public class BusineDetailWashCarActivity extends AllBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Set only when a WeChat order reply arrives, and used to store the order id and isTens on the
     * application object.
     */
    private YangchedouApplication app;
    /**
     * Log tag used when building the WeChat order request throws.
     */
    private static final String TAG = "MicroMsg";
    @InjectView(R.id.mer_detial_back)
    ImageButton mer_detial_back;
    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;
    @InjectView(R.id.bar_title_right_iv)
    ImageView bar_title_right_iv;
    @InjectView(R.id.business_info)
    LinearLayout business_info;
    @InjectView(R.id.civ_portrait)
    CircleImageView civ_portrait;
    @InjectView(R.id.b_name_tv)
    TextView b_name_tv;
    @InjectView(R.id.b_do_time)
    TextView b_do_time;
    @InjectView(R.id.sign_tv1)
    TextView sign_tv1;
    @InjectView(R.id.sign_tv2)
    TextView sign_tv2;
    @InjectView(R.id.sign_tv3)
    TextView sign_tv3;
    @InjectView(R.id.business_address)
    RelativeLayout business_address;
    @InjectView(R.id.tv_business_address)
    TextView tv_business_address;
    @InjectView(R.id.business_phone)
    RelativeLayout business_phone;
    @InjectView(R.id.tv_business_phone)
    TextView tv_business_phone;
    @InjectView(R.id.comment_tv)
    TextView comment_tv;
    @InjectView(R.id.product_tv)
    TextView product_tv;
    @InjectView(R.id.ticket_tv)
    TextView ticket_tv;
    @InjectView(R.id.online_product_part)
    LinearLayout online_product_part;
    @InjectView(R.id.price_tv)
    TextView price_tv;
    @InjectView(R.id.old_price_tv)
    TextView old_price_tv;
    @InjectView(R.id.buy_tv)
    TextView buy_tv;
    @InjectView(R.id.product_list)
    MyExpandableListView product_list;
    @InjectView(R.id.jd_card_check)
    CheckBox jd_card_check;
    @InjectView(R.id.jd_card_iv)
    ImageView jd_card_iv;
    @InjectView(R.id.jd_card_name)
    TextView jd_card_name;
    @InjectView(R.id.jd_card_price)
    TextView jd_card_price;
    @InjectView(R.id.jd_card_part)
    LinearLayout jd_card_part;
    @InjectView(R.id.year_card_wash)
    LinearLayout year_card_wash;
    @InjectView(R.id.ticket_wash)
    LinearLayout ticket_wash;
    @InjectView(R.id.ticket_part)
    LinearLayout ticket_part;
    @InjectView(R.id.jd_card_ll)
    LinearLayout jd_card_ll;
    @InjectView(R.id.scrollView)
    SpringScrollV scrollView;
    @InjectView(R.id.bottom)
    LinearLayout bottom;
    @InjectView(R.id.line_bottom1)
    View line_bottom1;
    @InjectView(R.id.line6)
    View line6;
    @InjectView(R.id.tv_toUpkeep)
    TextView tvToUpkeep;
    @InjectView(R.id.sign_tv4)
    TextView signTv4;
    @InjectView(R.id.btn1)
    TextView btn1;
    @InjectView(R.id.btn2)
    TextView btn2;
    //用于在线商服请求
    private long businessId;
    /**
     * Adapter for product_list. It reads groupList and productlist directly, so
     * notifyDataSetChanged must follow any change to them.
     */
    private MyAdapter productAdapter;
    /**
     * Product groups from the HP073 reply. Index i here describes the same group as
     * groupList.get(i): MyAdapter takes the group title from here and onGroupClick takes the
     * group's bigprice.
     */
    private ArrayList<BusineDetailBean> productlist = new ArrayList<BusineDetailBean>();
    private List<BusineDetailBean.BigList> productItemlist = new ArrayList<BusineDetailBean.BigList>();

    /**
     * One map per product group, holding that group's items under the key "childList". Its size is
     * the adapter's group count.
     */
    private ArrayList<HashMap<String, Object>> groupList = new ArrayList<HashMap<String, Object>>();
    /**
     * Scratch reference that the adapter, the click listeners and onClick reassign to whichever
     * group they are reading, so its value only holds right after such an assignment.
     */
    private ArrayList<BusineDetailBean.BigList> childList = new ArrayList<BusineDetailBean.BigList>();

    /**
     * Scratch item used while binding one child row.
     */
    private BusineDetailBean.BigList productItemTemp;
    /**
     * Coupon entries from the HP073 reply, cleared and refilled on each successful reply.
     */
    private ArrayList<BusineDetailBean> ticketList = new ArrayList<BusineDetailBean>();

    /**
     * Reused for every group: each loop pass overwrites "childList" and then copies the map, so
     * every entry of groupList is a separate map.
     */
    private HashMap<String, Object> tempMap = new HashMap<String, Object>();
    /**
     * allMonery is the displayed total of the expanded groups; onGroupClick adjusts it and HP065
     * sends it. allMonery1 is the price of the first card package and is shown while jd_card_check
     * is checked.
     */
    private Double allMonery = 0.0, allMonery1 = 0.0;
    //返回给我的数据
    private BusineDetailBean busineDetail = null;
    /**
     * Later payment requests (HP047, HP048, HP049, HP076) and the UnionPay report (HP0103) all
     * read this code.
     */
    private String orderCode = "";//两次提交商品返回的订单号
    //阿里支付需要的数据
    String alipay_order_id = "";//订单id
    /**
     * The alipay_ fields are filled from the HP047 or HP076 reply in handler case 15 and fed to
     * AliUtils.getOrderInfo. The wechat_ pair is filled in case 18.
     */
    String alipay_order_name = "";//商品名字
    String alipay_order_price = "";//商品价格
    String wechat_order_name = "";//微信商品名字
    String wechat_order_price = "";//微信商品价格
    String alipay_order_memo = "";//商品介绍
    //银联支付需要的数据
    final int HANDLE_TYPE=10;
    /**
     * These are the what codes for handler. The switch matches 14 and 15 as literals, so changing
     * HANDLE_ALIPAY or HANDLE_TOALIPAY alone would make senders miss their case.
     */
    final int HANDLE_ERROR=13;
    final int HANDLE_PAY=12;
    final int HANDLE_TOALIPAY = 15;
    final int HANDLE_ALIPAY = 14;
    final int HANDLE_TOWECHATPAY=18;
    /**
     * Parsed unified-order reply, stored by GetPrepayIdTask.onPostExecute.
     */
    Map<String, String> resultunifiedorder;
    /**
     * Set to 1 after a UnionPay success and to 0 after fail or cancel; returnPayState reports it
     * to HP0103.
     */
    int payState;
    /**
     * success, message, tn and isTen are set by getdata_Pay from the HP049 reply. tn is handed to
     * the UnionPay control, and message is shown for HANDLE_ERROR.
     */
    Boolean success;
    String message;
    String tn;
    TextView show;
    /**
     * Also set from the Alipay order reply in case 15. returnPayState opens the red-packet screen
     * when it equals 1.
     */
    Long isTen;
    /**
     * Sent with HP047 and HP049 as the ticket id and price; both start as empty strings.
     */
    String ticketId = "";
    String ticketPrice = "";
    int plist = 0;//标记 0：如果是在线商品 在线商品 如果是套餐卡 1.
    String uc_sing,  uc_nonce_str;
    /**
     * Filled and signed by genPayReq, then sent by sendPayReq.
     */
    private PayReq req = new PayReq();
    /**
     * Created from the application context when the activity object is constructed; sendPayReq
     * registers it and sends req through it.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(YangchedouApplication.getInstance(), null);
    /**
     * Debug text buffer. dialogChose creates it when WeChat is chosen, which happens before
     * GetPrepayIdTask, genAppSign and genPayReq append to it.
     */
    StringBuffer sb;
    private IWXAPI api;
    /**
     * WeChat amount in fen as a decimal string, derived from wechat_order_price in handler case
     * 18.
     */
    private String wechat_price="";
    public String wechat_order_id="";
    /**
     * out_trade_no generated by genProductArgs and reported to the server by sendcode.
     */
    public String codesla="";
    /**
     * True after jd_card_check is checked. The next group click then only expands a group and
     * clears this flag, instead of toggling.
     */
    private boolean moneyState = false;
    /**
     * Embedded page view, found by ID in onCreate rather than injected. Handler case 1 shows it
     * only for merchants whose category contains 保养.
     */
    WebView web;
    /**
     * prepay_id from the WeChat unified-order reply, read by genPayReq.
     */
    String pid;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_busines_detail_wash_layout;
    }

    /**
     * Reads businessId from the intent (0 when the extra is absent), connects the product list and
     * the listeners, then starts the HP073 detail request.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("商家详情");
        bar_title_right_iv.setVisibility(View.VISIBLE);
        businessId = getIntent().getLongExtra("businessId", 0);

        //ListView
        product_list.setGroupIndicator(null);
        // The default indicator is removed just above, and getGroupView draws its own blue or grey
        // icon instead.
        productAdapter = new MyAdapter();
        product_list.setAdapter(productAdapter);
        scrollView.smoothScrollTo(0, 0);
        setLisener();
        requestData();
    }

    /**
     * 设置监听
     */
    private void setLisener() {
        // Registers this activity as the click listener for the header, merchant rows, tabs, buy
        // button and entry buttons. The list's group and child click logic is added below.
        mer_detial_back.setOnClickListener(this);
        bar_title_right_iv.setOnClickListener(this);
        business_info.setOnClickListener(this);
        business_address.setOnClickListener(this);
        business_phone.setOnClickListener(this);
        product_tv.setOnClickListener(this);
        ticket_tv.setOnClickListener(this);
        buy_tv.setOnClickListener(this);
        jd_card_part.setOnClickListener(this);
        jd_card_check.setOnCheckedChangeListener(this);
        year_card_wash.setOnClickListener(this);
        ticket_wash.setOnClickListener(this);
        jd_card_part.setOnClickListener(this);
        tvToUpkeep.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        scrollView.setOnScrollListener(new SpringScrollV.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

            }
        });
        // A child tap opens the goods detail for that item and passes its pid as a string under
        // packId. Returning true marks the click as handled.
        product_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                childList = (ArrayList<BusineDetailBean.BigList>) groupList.get(groupPosition).get("childList");
                Intent intent = new Intent(BusineDetailWashCarActivity.this, Find_GoodsDetailActivity.class);
                intent.putExtra("packId", String.valueOf(childList.get(childPosition).getPid()));
                startActivity(intent);
                return true;
            }

        });
        // A group tap toggles the group and keeps allMonery in step: expanding adds the group's
        // bigprice plus every child price, and collapsing subtracts the same sum. For example,
        // bigprice 20 with children 10 and 15 adds 45 on expand and removes 45 on collapse.
        // Returning true stops the list's own toggle, so only the calls below expand or collapse.
        product_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // If the card was checked, unchecking it here makes onCheckedChanged write 0.0 to
                // price_tv. The branches below then write the real total over it.
                jd_card_check.setChecked(false);
                if (!moneyState) {
                    if (parent.isGroupExpanded(groupPosition)) {
                        childList = (ArrayList<BusineDetailBean.BigList>) groupList.get(groupPosition).get("childList");
                        for (int j = 0 ; j < childList.size(); j++) {
                            allMonery = allMonery - childList.get(j).getPrice();
                        }
                        allMonery = allMonery - productlist.get(groupPosition).getBigprice();
                        price_tv.setText(String.valueOf(allMonery));
                        parent.collapseGroup(groupPosition);
                    } else {
                        childList = (ArrayList<BusineDetailBean.BigList>) groupList.get(groupPosition).get("childList");
                        for (int j = 0 ; j < childList.size(); j++) {
                            allMonery = allMonery + childList.get(j).getPrice();
                        }
                        allMonery = allMonery + productlist.get(groupPosition).getBigprice();
                        price_tv.setText(String.valueOf(allMonery));
                        parent.expandGroup(groupPosition);
                    }
                } else {
                    // Card mode: onCheckedChanged collapsed every group, so this click always
                    // expands. The group's sum is added only when allMonery is 0.0; a nonzero
                    // total left from before the card was checked is shown as it stands.
                    // moneyState is then cleared, so later taps toggle normally.
                    parent.expandGroup(groupPosition);
                    if (allMonery == 0.0) {
                        childList = (ArrayList<BusineDetailBean.BigList>) groupList.get(groupPosition).get("childList");
                        for (int j = 0 ; j < childList.size(); j++) {
                            allMonery = allMonery + childList.get(j).getPrice();
                        }
                        allMonery = allMonery + productlist.get(groupPosition).getBigprice();
                    }
                    price_tv.setText(String.valueOf(allMonery));
                    moneyState = false;
                }
                return true;
            }
        });
    }
    /**
     * 请求数据
     */
    private void requestData() {
        // Shows the loading dialog on the UI thread and fetches the merchant detail (HP073) on the
        // pool. The reply reaches handler as what 1, whose first step dismisses the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(BusineDetailWashCarActivity.this, "", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String result = new HP_Model(BusineDetailWashCarActivity.this).HP073(businessId, "");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Receives the UnionPay control's result. The pay_result extra maps success to payState 1 and
     * fail or cancel to 0. Any other value leaves msg empty and payState unchanged. With null data
     * nothing is reported or shown, though plist is still reset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        plist = 0;
        if (data == null) {
            return;
        }
        String msg = "";
        /**
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String resultstr = data.getExtras().getString("pay_result");
        if (resultstr.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            payState = 1;
        } else if (resultstr.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
            payState = 0;
        } else if (resultstr.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
            payState = 0;
        }
        // The report runs on a new thread because returnPayState calls HP0103 and may also open
        // the red-packet screen. Closing the dialog below finishes the activity.
        new Thread(YinlianpayRunnable).start();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    Runnable YinlianpayRunnable = new Runnable() {

        @Override
        public void run() {
            returnPayState();
        }
    };

    /**
     * Routes every registered click by view ID. Cases that need a logged-in user check the shared
     * "sign" flag and open the login screen when it is false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                // These entry buttons are visible only when the HP073 reply named the activity;
                // each passes businessId to its screen.
                ActiveActivity.startActivity(BusineDetailWashCarActivity.this, "XCHD1",businessId);
                break;
            case R.id.btn2:
                XCHD6Activity.startActivity(BusineDetailWashCarActivity.this, "XCHD6",businessId);

                break;
            case R.id.mer_detial_back:
                finish();
                break;
            case R.id.bar_title_right_iv://收藏
                if (GetSharedData.GetData(this, "sign", false)) {
                    collectRequest(false);
                } else {
                    startActivity(new Intent(BusineDetailWashCarActivity.this, User_LoginActivity.class));
                }
                break;
            case R.id.business_info://商家详情
                Intent intent1 = new Intent(this, Find_BusinessRecommendActivity.class);
                intent1.putExtra("businessId", String.valueOf(businessId));
                startActivity(intent1);
                break;
            case R.id.business_address://地图位置
                Intent intent = new Intent(BusineDetailWashCarActivity.this, Find_Map_Location.class);
                intent.putExtra("businessId", String.valueOf(businessId));
                // The coordinates come from the HP073 detail, so this row relies on handler case 1
                // having set busineDetail.
                intent.putExtra("lon", String.valueOf(busineDetail.getBusinessDetail().getLongitude()));//经度
                intent.putExtra("lat", String.valueOf(busineDetail.getBusinessDetail().getLatitude()));//纬度
                startActivity(intent);
                break;
            case R.id.business_phone://拨打电话
                if (TextUtils.isEmpty(busineDetail.getBusinessDetail().getLink_phone())) {
                    ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "该商家未设置电话");
                    return;
                }
                new AlertDialog.Builder(BusineDetailWashCarActivity.this)
                        .setTitle("拨打商家电话")
                        .setMessage(busineDetail.getBusinessDetail().getLink_phone())
                        .setIcon(R.drawable.icon_yangchedou)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The call is recorded through FA011 before the permission check,
                                // so it is logged even when no dialing follows.
                                addData();
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + busineDetail.getBusinessDetail().getLink_phone()));
                                //判断是否拥有打电话权限，针对6.0以上手机
                                if (onTestPermission()) {
                                    // When onTestPermission has to ask for the permission it
                                    // returns false and nothing dials; the user must tap again
                                    // after granting.
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.product_tv://商品
                // Product tab: shows the product section and the bottom buy bar. The coupon tab
                // below hides both.
                selectTextBg(1);
                ticket_part.setVisibility(View.GONE);
                online_product_part.setVisibility(View.VISIBLE);
                line_bottom1.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
                break;
            case R.id.ticket_tv://卡券
                selectTextBg(2);
                online_product_part.setVisibility(View.GONE);
                ticket_part.setVisibility(View.VISIBLE);
                line_bottom1.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
                break;
            case R.id.buy_tv: //购买商品
                if (GetSharedData.GetData(this, "sign", false)) {
                    // A price text of exactly 0.0 means nothing is selected; onCheckedChanged
                    // writes that value when the card is unchecked.
                    if (price_tv.getText().toString().equals("0.0")) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "您尚未选择商品，请选择商品后提交");
                        return;
                    } else if (jd_card_check.isChecked()) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "选中金豆卡 去支付");
                        // With the card checked, the order is for the first packList2 package
                        // through HP054, whatever groups are expanded.
                        makeOrderRequest1(busineDetail.getPackList2().get(0).getPid());
                        return;
                    }
                    if (groupList.size() == 0) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "您尚未选择商品，请选择商品后提交");
                        return;
                    } else {
                        // The ids of all items in expanded groups are joined with trailing commas.
                        // For example, an expanded group with pids 3 and 7 gives "3,7,", and the
                        // last comma is cut to "3,7" before HP065.
                        String productId = "";
                        for (int i = 0; i < groupList.size(); i++) {
                            childList = (ArrayList<BusineDetailBean.BigList>) groupList.get(i).get("childList");
                            //去除未打开的组
                            if (product_list.isGroupExpanded(i)) {
                                //遍历每一组中的孩子
                                for (int j = 0; j < childList.size(); j++) {
                                    productId = productId + String.valueOf(childList.get(j).getPid());
                                    productId = productId + ",";
                                }
                            }
                        }
                        // A length above one means at least one id was added, since each id brings
                        // its own comma.
                        if (productId.length() > 1) {
                            //订单请求
                            makeOrderRequest(productId.substring(0, productId.length() - 1));
                        } else {
                            ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "您尚未选择商品，请选择商品后提交");
                            return;
                        }
                    }
                } else {
                    startActivity(new Intent(BusineDetailWashCarActivity.this, User_LoginActivity.class));
                }
                break;
            case R.id.year_card_wash: //年卡洗车
            case R.id.ticket_wash: //特惠洗车
                // Both wash rows open the ticket query screen with TYPE set to XC.
                startActivity(new Intent(BusineDetailWashCarActivity.this, HomeTicketQueryNewActivity.class).putExtra("TYPE", "XC"));
                break;
            case R.id.comment_tv://评论
                // This listener is attached only when the merchant has comments (handler case 1).
                Intent intent2 = new Intent(this, BusineCommentActivity.class);
                intent2.putExtra("businessId", String.valueOf(businessId));
                intent2.putExtra("type","find_wash");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * 在线商品提交订单请求  HP065
     */
    private void makeOrderRequest(final String pidStr) {
        // Submits an online-product order via HP065 with the current allMonery as text, businessId
        // narrowed to int and the comma-joined pids. The reply comes back as what 3.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(BusineDetailWashCarActivity.this, "", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String result = new HP_Model(BusineDetailWashCarActivity.this).HP065(Double.toString(allMonery),(int) businessId, pidStr);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 金豆卡提交订单
     */
    private void makeOrderRequest1(final long pid) {
        // Submits a card-package order via HP054 with the package pid and the merchant's phone.
        // The reply comes back as what 4.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(BusineDetailWashCarActivity.this, "", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String result = new HP_Model(BusineDetailWashCarActivity.this).HP054(pid, busineDetail.getBusinessDetail().getLink_phone());
                Message msg = new Message();
                msg.what = 4;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may update views. Each message first dismisses the loading dialog, including
     * messages that never showed one.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case 1://请求商家详情返回
                    // A null reply closes the screen, while an empty one only shows an error.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                        finish();
                        return;
                    }
                    String result1 = msg.obj.toString();
                    LogCatUtil.e("HP073", "/" + result1);
                    if (TextUtils.isEmpty(result1)) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                        return;
                    }
                    // busineDetail is kept for the address, phone, card and order actions.
                    busineDetail = JsonUtil.json2T(result1, BusineDetailBean.class);
                    if (busineDetail.isSuccess()) {
                        b_name_tv.setText(busineDetail.getBusinessDetail().getName());
                        b_do_time.setText("营业时间：" + busineDetail.getBusinessDetail().getHours());
                        tv_business_address.setText(busineDetail.getBusinessDetail().getLink_address());
                        tv_business_phone.setText(busineDetail.getBusinessDetail().getLink_phone());
                        comment_tv.setText("客户评价共计" + busineDetail.getCommentCnt() + "次，点击查看");
                        // Images load from the http_path string resource followed by the relative
                        // path in the reply.
                        ImageLoader.getInstance().displayImage(getResources().getString(R.string.http_path) + busineDetail.getBusinessDetail().getPic0(), civ_portrait);
                        if (busineDetail.getCommentCnt() > 0) {
                            comment_tv.setOnClickListener(BusineDetailWashCarActivity.this);
                        }
                        if(busineDetail.getBusinessDetail().getCategory().contains("保养")){
                            signTv4.setVisibility(View.VISIBLE);
                            tvToUpkeep.setVisibility(View.VISIBLE);
                            web.setVisibility(View.VISIBLE);}else {
                            signTv4.setVisibility(View.GONE);
                            tvToUpkeep.setVisibility(View.GONE);
                            web.setVisibility(View.GONE);
                        }
                        // washcard "1" shows the card row from the first packList2 entry and
                        // stores its price in allMonery1 for onCheckedChanged.
                        if (busineDetail.getBusinessDetail().getWashcard().equals("1")) {
                            sign_tv3.setVisibility(View.VISIBLE);
                            jd_card_name.setText(busineDetail.getPackList2().get(0).getpName());
                            jd_card_price.setText("￥" + busineDetail.getPackList2().get(0).getPrice());
                            ImageLoader.getInstance().displayImage(getResources().getString(R.string.http_path) + busineDetail.getPackList2().get(0).getPic(), jd_card_iv);
                            allMonery1 = busineDetail.getPackList2().get(0).getPrice();
                        } else {
                            jd_card_ll.setVisibility(View.GONE);
                            sign_tv3.setVisibility(View.GONE);
                            line6.setVisibility(View.GONE);
                        }
                        // Each entry button is shown only when its activity name is nonempty,
                        // labeled with that name followed by 入口.
                        if(TextUtils.isEmpty(busineDetail.getActivily_XCHD1())){
                            btn1.setVisibility(View.GONE);
                        }else {
                            btn1.setVisibility(View.VISIBLE);
                            btn1.setText(busineDetail.getActivily_XCHD1()+"入口");}
                        if(TextUtils.isEmpty(busineDetail.getActivily_XCHD6())){
                            btn2.setVisibility(View.GONE);
                        }else {
                            btn2.setVisibility(View.VISIBLE);
                            btn2.setText(busineDetail.getActivily_XCHD6()+"入口");}
                        // canpurchase 1 shows sign_tv1, and insurer_wash "1" shows sign_tv2.
                        sign_tv1.setVisibility(busineDetail.getBusinessDetail().getCanpurchase() == 1 ? View.VISIBLE : View.GONE);
                        sign_tv2.setVisibility(busineDetail.getBusinessDetail().getInsurer_wash().equals("1") ? View.VISIBLE : View.GONE);
                        // The three lists are cleared before refilling, but groupList is not, so
                        // each successful reply appends its groups to it.
                        productlist.clear();
                        productItemlist.clear();
                        ticketList.clear();
                        productlist.addAll(busineDetail.getList());
                        ticketList.addAll(busineDetail.getTicketList());
                        if (productlist.size() > 0) {
                            // For each group, a fresh copy of its bigList becomes the map's
                            // childList, which keeps groupList indexes aligned with productlist.
                            for (BusineDetailBean childList : productlist) {
                                productItemlist = new ArrayList<BusineDetailBean.BigList>(childList.getBigList());//添加商品数据
                                tempMap.put("childList", productItemlist);
                                groupList.add(new HashMap<String, Object>(tempMap));
                            }
                        }
                        productAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, busineDetail.getMessage());
                        // Only the exact message 请求不存在 closes the screen; other failures leave it
                        // open.
                        if (busineDetail.getMessage().equals("请求不存在")) {
                            finish();
                        }
                    }
                    break;
                // Favorite result: the server's message is shown whatever the success flag says,
                // and a reply that is not valid JSON is only printed.
                case 2://收藏结果
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                        return;
                    }
                    String result3 = msg.obj.toString();
                    LogCatUtil.e("HP017", "/" + result3);
                    if (TextUtils.isEmpty(result3)) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(result3);
                        String message = json.getString("message");
                        json.getBoolean("success");
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Online order accepted: the code is kept and the user chooses the payment
                // channel.
                case 3://在线提交订单结果HP065
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                        return;
                    }
                    String result4 = msg.obj.toString();
                    LogCatUtil.e("HP065", "/" + result4);
                    if (TextUtils.isEmpty(result4)) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                        return;
                    }
                    CommonInfoBean couponOrder = JsonUtil.json2T(result4, CommonInfoBean.class);
                    if (couponOrder.isSuccess()) {
                        orderCode = couponOrder.getOrderCode();//获取订单编号
                        dialogChose();//选择支付
                    } else {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, couponOrder.getMessage());
                    }
                    break;
                // Card order accepted: here the code comes from getOrder, not getOrderCode.
                case 4://金豆卡提交订单
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                        return;
                    }
                    String result5 = msg.obj.toString();
                    LogCatUtil.e("HP054", "/" + result5);
                    if (TextUtils.isEmpty(result5)) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                        return;
                    }
                    CommonInfoBean HP054order = JsonUtil.json2T(result5, CommonInfoBean.class);
                    if (HP054order.isSuccess()) {
                        orderCode = HP054order.getOrder();//获取订单编号
                        dialogChose();//选择支付
                    } else {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, HP054order.getMessage());

                    }
                    break;
                // Shows the message field last set by getdata_Pay.
                case HANDLE_ERROR:
                    ToastUtil.showShortToast(BusineDetailWashCarActivity.this, message);
                    break;

                // Starts the UnionPay control with the tn from getdata_Pay.
                case HANDLE_PAY:
                    handle_Pay();
                    break;

                // Alipay SDK result: resultStatus 9000 is reported as paid via HP0105. Anything
                // else is reported as unpaid, followed by the order list. The screen finishes in
                // both cases, and the reports run on their own threads.
                case 14:
                    LogCatUtil.e("阿里支付结果", msg.obj.toString());
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "支付成功");
                        new Thread(payRunnable_9000).start();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "支付失败");
                        new Thread(payRunnable_6000).start();

                    }
                    finish();
                    break;
                // Alipay order details from HP047 or HP076 are kept in the fields that
                // alipayRunnable reads. PayTask.pay blocks until the Alipay flow ends, so it gets
                // a separate thread.
                case 15://阿里支付请求
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                        return;
                    }
                    String HP075aliresult = msg.obj.toString();
                    LogCatUtil.e("HP076/HP047", "/" + HP075aliresult);
                    if (TextUtils.isEmpty(HP075aliresult)) {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                        return;
                    }
                    PayOrderResult aliPay = JsonUtil.json2T(HP075aliresult, PayOrderResult.class);
                    if (aliPay.isSuccess()) {
                        alipay_order_id = aliPay.getOrderCode();//获取订单编号
                        alipay_order_name = aliPay.getPackname();
                        alipay_order_price = aliPay.getSprice();
                        alipay_order_memo = aliPay.getMessage();
                        isTen = aliPay.getIsTen();
                        new Thread(alipayRunnable).start();//支付宝支付
                    } else {
                        ToastUtil.showShortToast(BusineDetailWashCarActivity.this, aliPay.getMessage());
                    }

                    break;
                case HANDLE_TOWECHATPAY:
                    if (msg.obj == null) {
                ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                return;
                }
                String WechatPay = msg.obj.toString();
                LogCatUtil.e("HP076/HP048", "/" + WechatPay);
                if (TextUtils.isEmpty(WechatPay)) {
                    ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "请求失败");
                    return;
                }
                PayOrderResult wechartPay = JsonUtil.json2T(WechatPay, PayOrderResult.class);
                if (wechartPay.isSuccess()) {
                    wechat_order_id = wechartPay.getOrderCode();//获取订单编号
                    wechat_order_name = wechartPay.getPackname();
                    wechat_order_price = wechartPay.getSprice();
                    // Converts yuan text to integer fen with rounding: "19.9" gives 1990, and the
                    // rounding absorbs float error from the multiplication.
                    wechat_price = String.valueOf(Math.round(Float.valueOf(wechat_order_price) * 100));
                    isTens = String.valueOf(wechartPay.getIsTen());
                    // The order id and isTens are saved on the application object, so they remain
                    // available after this activity finishes.
                    app = (YangchedouApplication) getApplication();
                    app.setWechat_order_id(wechat_order_id);
                    app.setWechat_isTens(isTens);
                    // GetPrepayIdTask places the unified order, then signs and sends the pay
                    // request.
                    new GetPrepayIdTask().execute();
                } else {
                    ToastUtil.showShortToast(BusineDetailWashCarActivity.this, wechartPay.getMessage());

                }
                break;
            }
        }
    };
    /**
     * Static copy of the WeChat order's isTen, shared by every instance of this class.
     */
    public static String isTens;

    /**
     * Builds the order string with AliUtils from the alipay_ fields, runs PayTask.pay and posts
     * its raw result as HANDLE_ALIPAY.
     */
    Runnable alipayRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(BusineDetailWashCarActivity.this);
            AliUtils utils = new AliUtils();
            // 调用支付接口，获取支付结果
            Log.i("xl", "aliVersion---------" + alipay.getVersion());
            String info = utils.getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_memo, alipay_order_price);
            String result = alipay.pay(info);
            Log.i("xl", "支付宝alipay_order_memo:" + info);
            LogCatUtil.e("支付包支付结果", "/" + result);
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_ALIPAY;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /**
     * 选择支付方式
     */
    public void dialogChose() {

        // Offers Alipay (item 0) or WeChat Pay (item 1). Both fetch payment details for orderCode:
        // HP076 when the card is checked, otherwise HP047 for Alipay or HP048 for WeChat. The
        // result is posted to handler as 15 or 18.
        final CharSequence[] arg1 = {"支付宝支付", "微信支付"};

        AlertDialog.Builder bb = new android.app.AlertDialog.Builder(
                this);
        bb.setTitle("请选择在线支付方式");
        bb.setItems(arg1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://请求提交支付结果
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showDialog(BusineDetailWashCarActivity.this, "请稍候", R.layout.mydialog_network_load);
                            }
                        });
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                String result;
                                if (jd_card_check.isChecked()) {
                                    result = new HP_Model(BusineDetailWashCarActivity.this).HP076(orderCode);
                                } else {
                                    result = new HP_Model(BusineDetailWashCarActivity.this).HP047(orderCode, ticketId, ticketPrice);
                                }
                                Message msg = new Message();
                                msg.obj = result;
                                msg.what = HANDLE_TOALIPAY;
                                handler.sendMessage(msg);
                            }
                        });
                        break;
                    case 1:
                        String appKey = "YOUR_WECHAT_APP_ID";
                        //微信注册
                        api = WXAPIFactory
                                .createWXAPI(BusineDetailWashCarActivity.this, appKey);
                        // sb has to exist before GetPrepayIdTask runs, since its steps append to
                        // it, and this is the only place it is created.
                        sb = new StringBuffer();
                        msgApi.registerApp(appKey);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showDialog(BusineDetailWashCarActivity.this, "请稍候", R.layout.mydialog_network_load);
                            }
                        });
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                String result;
                                if (jd_card_check.isChecked()) {
                                    result = new HP_Model(BusineDetailWashCarActivity.this).HP076(orderCode);
                                } else {
                                    result = new HP_Model(BusineDetailWashCarActivity.this).HP048(orderCode);
                                }
                                Message msg = new Message();
                                msg.obj = result;
                                msg.what = HANDLE_TOWECHATPAY;
                                handler.sendMessage(msg);
                            }
                        });
                        break;
                }
            }
        });

        // A null listener just closes the dialog; orderCode stays set for a later attempt.
        bb.setNegativeButton("取消", null);
        bb.create().show();

    }

    Runnable payRunnable_9000 = new Runnable() {

        @Override
        public void run() {
            returnPayState_9000();
        }
    };

    /**
     * 阿里支付_返回阿里给的支付结果，9000,并成功回调此方法
     */
    private void returnPayState_9000() {

        // Reports the Alipay order as paid (HP0105 with 1). This runs on a worker thread started
        // from handler case 14.
        String result = new HP_Model(BusineDetailWashCarActivity.this).HP0105(1, alipay_order_id);
        LogCatUtil.e("HP0105", "/" + result);
        if (isTen == 1) {
            //红包提示
        }
    }

    Runnable payRunnable_6000 = new Runnable() {

        @Override
        public void run() {
            returnPayState_6000();
        }
    };

    /**
     * 阿里支付_支付未成功时回调此方法
     */
    private void returnPayState_6000() {

        // Reports the Alipay order as unpaid (HP0105 with 0) and then opens the order list.
        String result = new HP_Model(BusineDetailWashCarActivity.this).HP0105(0, alipay_order_id);
        LogCatUtil.e("HP0105", "/" + result);
        Intent it = new Intent();
        it.setClass(BusineDetailWashCarActivity.this, My_OrderListActivity.class);
        startActivity(it);
    }

    /**
     * 银联支付_上报银联返回的支付结果
     */
    private void returnPayState() {

        // Reports payState and orderCode via HP0103. After a success with isTen 1, it opens the
        // red-packet screen.
        new HP_Model(BusineDetailWashCarActivity.this).HP0103(payState, orderCode);
        if (payState == 1) {
            if (isTen == 1) {
                Intent red = new Intent(BusineDetailWashCarActivity.this,My_Bribery_Money.class);//跳转到我的红包界面
                startActivity(red);
            }
        }

    }

    /**
     * Fetches UnionPay details via HP049 and stores success, message, tn and isTen. It returns
     * false for an empty reply, or for one lacking any of those keys, since getBoolean, getString
     * and getLong throw JSONException.
     */
    private Boolean getdata_Pay() {
        try {
            String result = new HP_Model(BusineDetailWashCarActivity.this).HP049(orderCode, ticketId, ticketPrice);
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            JSONObject json = new JSONObject(result);
            success = json.getBoolean("success");
            message = json.getString("message");
            tn = json.getString("tn");
            isTen = json.getLong("isTen");
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The control's result comes back through onActivityResult with the pay_result extra.
     */
    private void handle_Pay() {
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, "00");

    }

    /**
     * Code 10 is the request made by onTestPermission, and other codes go to super. A denial or
     * empty result shows a toast, while a grant does nothing more, so the call is not placed
     * automatically.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 10) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults == null || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showShortToast(BusineDetailWashCarActivity.this, "未获取打电话权限");
        }
    }

    /**
     * Checking the card collapses every group (collapseGroup does not fire onGroupClick), sets
     * moneyState and shows allMonery1. Unchecking shows 0.0. allMonery itself is not changed
     * either way.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == true) {
            for (int i = 0; i < groupList.size(); i++) {
                product_list.collapseGroup(i);
            }
            moneyState = true;
            price_tv.setText(String.valueOf(allMonery1));
        } else {
            price_tv.setText("0.0");
        }

    }

/**
 * Injects the annotated views after the base onCreate, then configures the embedded WebView and
 * loads the page with the merchant and login parameters.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(BusineDetailWashCarActivity.this);

        // web has no @InjectView field, so it is looked up directly here.
        web = (WebView) findViewById(R.id.web);
        //支持js
    WebSettings webSettings = web.getSettings();

    //设置自适应屏幕，两者合用
    webSettings.setSupportZoom(true);          //支持缩放，默认为true。是下面那个的前提。

    webSettings.setAllowContentAccess(true);

    webSettings.setAppCacheEnabled(false);
    web.getSettings().setJavaScriptEnabled(true);  //设置WebView可执行JavaScript脚本
    web.getSettings().setSupportZoom(true);        //设置可以支持缩放
    web.getSettings().setBuiltInZoomControls(false);

    webSettings.setUseWideViewPort(true);      //设置此属性，可任意比例缩放。大视图模式

    web.getSettings().setLoadWithOverviewMode(true);  //设置加载出的网页自适应屏幕大小

    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    web.getSettings().setJavaScriptEnabled(true);
    // Two JavaScript bridges are exposed, named AndroidWebView and android; page scripts call them
    // by these names.
    web.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
    web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    web.requestFocus();
    web.addJavascriptInterface(new JavaScriptinterfaceXiaoView(this), "android");


    // Login values default to empty strings when no operatorLogin session exists, and pw holds the
    // car id.
    String registerToken = "", registerId = "", pw = "";
    LoginBean bean = (LoginBean) AndroidSessionUtils.get("operatorLogin");
    if (bean != null) {
        registerId = bean.getRegisterId();
        registerToken = bean.getRegisterToken();
    }

    bean = (LoginBean) AndroidSessionUtils.get("operatorLogin");

    if (bean != null) {
        pw = bean.getCarId();
    }

    String city = YangchedouApplication.getInstance().currentCityName;
    String registerToken_ = "";
    try {
        // Only the token is URL-encoded; the other values go into the query as they are.
        registerToken_ = URLEncoder.encode(registerToken,"utf-8");

    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        registerToken_ = null;
    }
    // Builds the page query. For example, businessId 12 gives
    // businessIdType=wash&businessIdWash=12 followed by the login, car and city values.
    String param = ("businessIdType=" + "wash"
                  + "&"
                  + "businessIdWash=" + businessId
                  + "&"
                  + "registerIdMy=" + registerId
                  + "&"
                  + "registerToken=" + registerToken_
                  + "&"
                  + "myCar=" + pw
                  + "&"
                  + "myCar=" + pw
                  + "&"
                  + "city=" + city);
    final Uri pageUri = Uri.parse("http://www.carcare.example:8081/AppHTML/xiaoListToView.html");
    web.loadUrl(pageUri.toString() + "?" + param);

    web.setWebChromeClient(new WebChromeClient());
    // Links to another host or port open outside the app via ACTION_VIEW; when no app can handle
    // them, the exception is only printed. Links on the page's own host and port load in this
    // WebView. Returning true in every case means the WebView never navigates on its own.
    web.setWebViewClient(new WebViewClient() {
        @SuppressLint("NewApi")
        @JavascriptInterface
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri target = Uri.parse(url);
            if (!TextUtils.equals(target.getHost(), pageUri.getHost())
                    || target.getPort() != pageUri.getPort()) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                view.loadUrl(url);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

    });
}
    //适配流程
    class MyAdapter extends BaseExpandableListAdapter {
        /**
         * Group titles come from productlist and children from groupList at the same index, so
         * both must hold the same groups in the same order.
         */
        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            childList = (ArrayList<BusineDetailBean.BigList>) groupList.get(groupPosition).get("childList");
            return ((ArrayList<BusineDetailBean.BigList>) groupList.get(groupPosition).get("childList")).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            childList = (ArrayList<BusineDetailBean.BigList>) groupList.get(groupPosition).get("childList");
            return childList.get(childPosition);
        }

        /**
         * Ids are plain positions, declared stable through hasStableIds.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Draws the group row with a blue icon when expanded and a grey one when collapsed.
         * Drawing an expanded group also unchecks jd_card_check.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_wash_explist_group, null);
            }
            TextView tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            ImageView ico = (ImageView) convertView.findViewById(R.id.group_ico);
            if (isExpanded) {
                ico.setImageResource(R.drawable.blue_true);
                jd_card_check.setChecked(false);
            } else {
                ico.setImageResource(R.drawable.grey_true);
            }
            tv_group.setText(productlist.get(groupPosition).getBigName());
            return convertView;
        }

        /**
         * Fills a child row with the item's name, its price after ￥, and the image from the
         * http_path prefix plus its pic path. convertView is reused when one is given.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_wash_explist_child, null);
            }
            ImageView child_photo = (ImageView) convertView.findViewById(R.id.img_child_photo);
            TextView child_name = (TextView) convertView.findViewById(R.id.tv_child_name);
            TextView child_price = (TextView) convertView.findViewById(R.id.tv_child_price);

            childList = (ArrayList<BusineDetailBean.BigList>) groupList.get(groupPosition).get("childList");
            productItemTemp = childList.get(childPosition);
            child_name.setText(productItemTemp.getpName());
            child_price.setText("￥" + productItemTemp.getPrice());
            ImageLoader.getInstance().displayImage(getResources().getString(R.string.http_path) + productItemTemp.getPic(), child_photo);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 拨打商家电话时提交记录 FA011
     */
    private void addData() {
        // Posts the call record to FA011 on the pool with the stored registerId, businessId and
        // the dialed phone. The result is only logged and any exception is dropped.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params =new JSONObject();
                    params.put("registerId", GetSharedData.GetData(BusineDetailWashCarActivity.this, "registerId", ""));
                    params.put("businessId", String.valueOf(businessId));
                    params.put("phone", busineDetail.getBusinessDetail().getLink_phone());
                    String result = PostNetData.postResultForHttpGet(BusineDetailWashCarActivity.this, "register", "FA011", "FA011", params);

                    LogCatUtil.e("FA011", "/" + result);
                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Sends the favorite request HP017 with businessId as int and the displayed merchant name. The
     * loading dialog shows only when isFlag is false, and the reply arrives as what 2.
     */
    private void collectRequest(boolean isFlag) {
        if (!isFlag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showDialog(BusineDetailWashCarActivity.this, "", R.layout.mydialog_network_load);
                }
            });
        }

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String result = new HP_Model(BusineDetailWashCarActivity.this).HP017((int) businessId, b_name_tv.getText().toString());
                Message msg = new Message();
                msg.obj = result;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * 显示选择框
     *
     * @param type
     */
    private void selectTextBg(int type) {
        // Resets both tab labels to the unselected colors, then highlights product_tv for 1 or
        // ticket_tv for 2; any other value leaves both unselected.
        product_tv.setTextColor(getResources().getColor(R.color.bl));
        ticket_tv.setTextColor(getResources().getColor(R.color.bl));
        product_tv.setBackgroundColor(getResources().getColor(R.color.light_grey));
        ticket_tv.setBackgroundColor(getResources().getColor(R.color.light_grey));
        if (type == 1) {
            product_tv.setTextColor(getResources().getColor(R.color.white));
            product_tv.setBackgroundColor(getResources().getColor(R.color.bl));
        } else if (type == 2) {
            ticket_tv.setTextColor(getResources().getColor(R.color.white));
            ticket_tv.setBackgroundColor(getResources().getColor(R.color.bl));
        }
    }


    /**
     * On API 23 and above without CALL_PHONE, it asks for the permission with request code 10 and
     * returns false; otherwise it returns true. The answer arrives in onRequestPermissionsResult.
     */
    private boolean onTestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(BusineDetailWashCarActivity.this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BusineDetailWashCarActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }



    /**
     * doInBackground posts the unified-order XML to the wx_unifiedorder URL, parses the reply,
     * then builds and sends the pay request on the same worker thread. onPostExecute then appends
     * prepay_id to sb and stores the reply. When the reply cannot be parsed, an empty map is
     * returned and the pay request is not built.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        String content = "";

        @Override
        protected void onPostExecute(Map<String, String> result) {
            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
            resultunifiedorder = result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            String url = getString(R.string.wx_unifiedorder);
            String entity = genProductArgs();
            Log.e("orion1", entity);
            byte[] buf = WechatUtil.httpPost(url, entity);
            if (buf != null) {
                // A null body from httpPost leaves content as the empty string.
                content = new String(buf);
            }
            Log.e("orion2", content);
            Map<String, String> xml = decodeXml(content);
            if (xml == null) {
                return new HashMap<String, String>();
            }
           pid= xml.get("prepay_id");
            genPayReq();
            sendPayReq();
            return xml;
        }


    }
    /**
     * Signs the app-side pay request: it joins name=value& in list order, appends key= and the API
     * key, logs the plain string to sb and hashes it with MD5. The WeChat scheme expects keys in
     * ASCII order, so callers add them already sorted, as genPayReq does.
     */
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

        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes());
        Log.e("orion3", appSign);
        return appSign;
    }
    /**
     * Same joining as genAppSign, used for the unified order, but it does not log to sb and it
     * upper-cases the digest.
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
        Log.e("orion", packageSign);
        return packageSign;
    }

    /**
     * 生成随机字符串
     */
    private String genNonceStr() {
        // Hash of a random integer from 0 to 9999.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }
    /**
     * 获取当前时间（秒）
     *
     */
    private long genTimeStamp() {
        // Seconds since the epoch by integer division; for example, 5999 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }
    /**
     * Hash of the current millis concatenated with a random long, used as out_trade_no.
     */
    private String genOutTradNo() {
        Random random = new Random();
        return MD5.getMessageDigest((String.valueOf(System.currentTimeMillis()) + random.nextLong()).getBytes());
    }
    /**
     * 生成微信支付请求并签名
     */

    private void   genPayReq() {

        // Fills req with the app and merchant ids, the prepay id from pid, package Sign=WXPay, and
        // a fresh nonce and timestamp. It then signs those six values in sorted key order with
        // genAppSign.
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

    /**
     * Registers the app id, sends req to the WeChat app, then reports codesla via sendcode, all on
     * GetPrepayIdTask's worker thread.
     */
    private void sendPayReq() {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
        sendcode();
    }

    /**
     * 将商户订单号codesla提交给服务器
     */


    private void sendcode(){
        // Sends wechat_order_id together with out_trade_no codesla through HP0108 and logs the
        // reply.
        String result;
        result = new HP_Model(BusineDetailWashCarActivity.this).HP0108(wechat_order_id, codesla);
        LogCatUtil.e("HP0108", "/" + result);

    }

    /**
     * Builds the signed unified-order body from a new nonce and codesla, nine sorted parameters
     * with total_fee taken from wechat_price, and the sign appended last; the result is turned
     * into XML. Returns null when anything throws.
     */
    private String genProductArgs() {
        StringBuffer xml = new StringBuffer();

        try {
            String nonceStr = genNonceStr();
            codesla=genOutTradNo();
                    xml.append("</xml>");

            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));
            packageParams.add(new BasicNameValuePair("body", wechat_order_name));
            packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WECHAT_MCH_ID"));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            // notify_url points to the server's chatTrade action under http_path.
            packageParams.add(new BasicNameValuePair("notify_url", getString(R.string.http_path) + "chat/chatTrade.action"));
            packageParams.add(new BasicNameValuePair("out_trade_no", codesla));
            packageParams.add(new BasicNameValuePair("spbill_create_ip", "192.168.1.1"));
            packageParams.add(new BasicNameValuePair("total_fee", wechat_price));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            // The sign is computed before it is added, so it covers only the nine parameters
            // above.
            String sign = genPackageSign(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));

            String xmlstring =toXml(packageParams);

            // Re-reads the default-charset bytes as ISO8859-1, one char per byte, so a non-ASCII
            // body keeps its byte sequence inside the string.
            return new String(xmlstring.toString().getBytes(), "ISO8859-1");

        } catch (Exception e) {
            Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }

    }

    /**
     * Wraps each pair as <name>value</name> inside <xml>. For example, appid=a and body=b give
     * <xml><appid>a</appid><body>b</body></xml>.
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");


            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");

        Log.e("toXml", sb.toString());
        return sb.toString();
    }




    /**
     * Parses a flat XML reply into a map: each start tag except the root xml maps to its text, so
     * <xml><prepay_id>p1</prepay_id></xml> gives {prepay_id=p1}. An element with nested children
     * makes nextText throw. Any exception returns null, which doInBackground turns into an empty
     * map.
     */
    public Map<String,String> decodeXml(String content) {
        Log.e("decodeXml", content);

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
            Log.e("decodeXml",e.toString());
        }
        return null;

    }

}
