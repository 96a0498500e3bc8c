/*
 * Shows one maintenance shop's detail page and runs booking and ordering from it. A web view loads
 * a shop listing page with the user's session values, while HP074 fetches the shop, its packages,
 * tickets and product groups for the native views. Worker tasks on ThreadPoolManager call HP_Model
 * and post the replies to the main-thread handler under a message code, and the handler updates
 * views or opens the next screen. The shown total is allMonery plus allMonery1, changed by group
 * expand and collapse, the quantity buttons and the checkbox listener, while map_hp082 and
 * map_hp084 hold the entries a product order carries. Booking needs a date from the picker and a
 * ticket from the ticket screen; the payment paths cover Alipay, WeChat Pay and UnionPay, and each
 * result is reported back through further HP calls.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.MD5;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.BusineDetailBean;
import com.zallero.yangchedou.entity.CommonInfoBean;
import com.zallero.yangchedou.entity.LoginBean;
import com.zallero.yangchedou.entity.PayOrderResult;
import com.zallero.yangchedou.entity.xl_HP074;
import com.zallero.yangchedou.methods.CircleImageView;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.AndroidSessionUtils;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.GoodsUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.WechatUtil;
import com.zallero.yangchedou.view.Date_Time_PickerView;
import com.zallero.yangchedou.view.MyExpandableListView;
import com.zallero.yangchedou.view.SpringScrollV;
import com.zallero.yangchedou.xl_activity.PaymentDifferenceActivity;
import com.zallero.yangchedou.xl_activity.orderInfoActivity;
import com.zallero.yangchedou.xl_activity.selectTicketActivity;
import com.zallero.yangchedou.xl_adapter.tcAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Acts as the click listener for the views wired in setLisener, and later for saobao_tv and
 * comment_tv once the HP074 data allows them.
 */
public class BusineDetailUpkeepActivity extends AllBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Log tag used only when genProductArgs fails to build the unified-order XML.
	 */
	private static final String TAG = "MicroMsg";

	/**
	 * Shop portrait, loaded from the http_path string resource plus the pic0 path once HP074
	 * succeeds.
	 */
	@InjectView(R.id.civ_portrait)
	CircleImageView civ_portrait;

	@InjectView(R.id.mer_detial_back)
	ImageButton mer_detial_back;

	@InjectView(R.id.bar_title_right_iv)
	ImageView bar_title_right_iv;

	@InjectView(R.id.bar_title_text)
	TextView bar_title_text;

	@InjectView(R.id.scrollView)
	SpringScrollV scrollView;

	@InjectView(R.id.business_info)
	LinearLayout business_info;

	//////////////////店铺的位置、简介、电话、相关按钮/
	@InjectView(R.id.b_name_tv)
	TextView b_name_tv;
	@InjectView(R.id.b_do_time)
	TextView b_do_time;

	@InjectView(R.id.business_address)
	RelativeLayout business_address;
	@InjectView(R.id.tv_business_address)
	TextView tv_business_address;

	@InjectView(R.id.business_phone)
	RelativeLayout business_phone;
	@InjectView(R.id.tv_business_phone)
	TextView tv_business_phone;

	@InjectView(R.id.layout_allproject)
	RelativeLayout layout_allproject;

	/**
	 * setLisener does not wire this view; it gets its click listener only when the shop has at
	 * least one comment.
	 */
	@InjectView(R.id.comment_tv)
	TextView comment_tv;
	/**
	 * Shows the shop level text and becomes clickable, opening the Sanbao screen, only when that
	 * text is non-empty.
	 */
	@InjectView(R.id.saobao_tv)
	TextView saobao_tv;

	@InjectView(R.id.line_5)
	View line_5;
	//////标题旁的小图标/
	@InjectView(R.id.sign_tv1)
	TextView sign_tv1;
	@InjectView(R.id.sign_tv2)
	TextView sign_tv2;
	@InjectView(R.id.sign_tv3)
	TextView sign_tv3;

	/**
	 * The two tab buttons. The tab pressed last sets the text on buy_tv, and the buy_tv branch in
	 * onClick picks booking or product ordering by that text.
	 */
	@InjectView(R.id.product_tv)
	TextView product_tv;
	@InjectView(R.id.ticket_tv)
	TextView ticket_tv;

	// ---------优惠卷---------/
	@InjectView(R.id.ticket_part)
	LinearLayout ticket_part;

	//-------------商品项目////
	@InjectView(R.id.online_product_part)
	LinearLayout online_product_part;
		////    项目预约1     ////
		@InjectView(R.id.order_product_lv)
		MyListView order_product_lv;

		/////---------项目预约3-展开项目item/
		@InjectView(R.id.product_list)
		MyExpandableListView product_list;

		/**
		 * Total row, visible only in the product tab; price_tv holds the total in #0.00 form and
		 * is parsed back into the price sent with a product order.
		 */
		@InjectView(R.id.price_ll)
		LinearLayout price_ll;
		@InjectView(R.id.price_tv)
		TextView price_tv;

		//---------店铺所有项目--//
		@InjectView(R.id.goto_pay_tv)
		TextView goto_pay_tv;


	/**
	 * Single action button whose meaning depends on the active tab; login is checked before either
	 * path runs.
	 */
	@InjectView(R.id.buy_tv)
	TextView buy_tv;

	//////选择预约时间
	@InjectView(R.id.order_time_tv)
	TextView order_time_tv;



	@InjectView(R.id.order_hint_tv)
	TextView order_hint_tv;

	/**
	 * Free-text remark, read into remarkStr just before the HP072 booking is sent.
	 */
	@InjectView(R.id.order_remark_et)
	EditText order_remark_et;

	/**
	 * Opens the ticket query screen with TYPE set to BY.
	 */
	@InjectView(R.id.ticket_upkeep)
	LinearLayout ticket_upkeep;

	/**
	 * Hosts the shop listing page; JavaScript is enabled and two bridge objects are exposed to the
	 * page under the names AndroidWebView and android.
	 */
	WebView web;
	TextView show;
	JSONObject jobjo;
	private ProgressDialog proDialog;

	private YangchedouApplication app;
	/**
	 * Null until the HP074 reply arrives. The address, phone, booking and permission handlers
	 * dereference it, so they depend on that load having succeeded.
	 */
	private BusineDetailBean busineDetail = null;
	/**
	 * Group beans from the HP074 list, cleared and refilled on each successful load and turned
	 * into groupList entries.
	 */
	private ArrayList<BusineDetailBean> productlist = new ArrayList<BusineDetailBean>();

	private List<BusineDetailBean.BigList> productItemlist = new ArrayList<BusineDetailBean.BigList>();


	/**
	 * Data behind OrderListAdapter. The adapter reads this field on every call, so replacing the
	 * list object and then notifying is enough to refresh the list.
	 */
	private ArrayList<BusineDetailBean> orderList = new ArrayList<BusineDetailBean>();
	/**
	 * Read from the businessId intent extra with a default of 0; several HP calls narrow it to
	 * int, so values beyond the int range would wrap.
	 */
	private long businessId;      //店铺id;
	/**
	 * Sent with HP074; stays an empty string when the intent has no nameStr extra.
	 */
	private String nameStr = "";               // 具体项目名称;
	/**
	 * Filled from the HP074 shop detail. It is compared with the Shenzhen city name to pick a
	 * 3-day or 7-day booking lead time and the goto_pay target; until the reply arrives it is
	 * empty, so both checks take the non-Shenzhen branch.
	 */
	private String city = "";                 // 店铺所在城市;
	/**
	 * A non-empty value hides the ticket tab in init.
	 */
	private String from = "";
	/**
	 * Set by message 4 or 5 and used by dialogChose's payments, getdata_Pay and returnPayState.
	 */
	private String orderCode;

	private OrderListAdapter orderListAdapter;

	private ProductAdapter productAdapter;

	/**
	 * Group maps, each holding a childList of BigList beans built from HP074. The child-click
	 * listener and refer read this list, while ProductAdapter reads groupList1 instead.
	 */
	private ArrayList<HashMap<String, Object>> groupList = new ArrayList<HashMap<String, Object>>();
	private ArrayList<BusineDetailBean.BigList> childList = new ArrayList<BusineDetailBean.BigList>();
	/**
	 * Ticket beans from the HP074 reply; refer builds its multi-choice dialog from them in this
	 * order.
	 */
	private ArrayList<BusineDetailBean> ticketList = new ArrayList<BusineDetailBean>();

	private BusineDetailBean.BigList productItemTemp;
	private tcAdapter tcAdapter;
	/**
	 * One map reused for every group; each group is added as a new copy, so later loops do not
	 * change earlier entries.
	 */
	private HashMap<String, Object> tempMap = new HashMap<String, Object>();

	/**
	 * Running item total: each expanded group's bigPrice plus each child's price times its count.
	 * allMonery1 is added only for display and is reset to 0 whenever map_hp084 is empty.
	 */
	private Double allMonery = 0.00;
	/**
	 * Set to the first packList2 price when the shop offers packages; otherwise it is forced to 0
	 * at every total update while map_hp084 is empty.
	 */
	private Double allMonery1 = 0.00;
	/**
	 * Zero-padded date written by the date callback; the time callback appends to it, so the date
	 * must be chosen first.
	 */
	private String resultStr = ""; // 日程
	/**
	 * Booking time taken from order_time_tv when buy_tv is pressed and sent with HP072.
	 */
	private String orderDate = ""; // 订单时间;
	private String remarkStr = ""; // 备注;
	/**
	 * True after the checkbox reset in onCheckedChanged; the next group click adds that group's
	 * prices once and then clears it.
	 */
	private boolean moneyState = false;//是否全选产品

	/**
	 * Set from the ticket screen's result (result code 50). buy_tv requires it to be non-empty,
	 * and requestOrder parses it as a long.
	 */
	private String ticketId_selected; // 选择的卡卷.


	//是否从购物车页点击的商品进入此店铺；
	String goodsFlag, goodsId, goodsName, goodsPrice, goodsPic;
	/**
	 * Map-based copy of the HP074 groups, built by gainData or restored from GoodsUtils. Each
	 * group holds bigName, bigPrice and a childList of maps whose number field counts the chosen
	 * units. ProductAdapter, the group-click totals and onCheckedChanged all read it.
	 */
	ArrayList<HashMap<String, Object>> groupList1;
	/**
	 * Scratch reference that the adapter methods and listeners reassign to the current group's
	 * children before each use; its value is only meaningful right after such an assignment.
	 */
	ArrayList<HashMap<String, String>> childList1;
	ArrayList<HashMap<String, String>> ticketList1;
	HashMap<String, Object> tempMap1;
	HashMap<String, String> tempMap2;
	/**
	 * Filled by gainData with blank coordinates stored as 0; passed through GoodsUtils when a
	 * product is swapped.
	 */
	HashMap<String, String> businessMap1; //店铺信息
	ArrayList<String> imageList1;


	@Override
	protected int getLayoutResId() {
		return R.layout.activity_busines_detail_upkeep_layout;
	}

	/**
	 * The theme and no-title feature are set ahead of super.onCreate, because Android requires
	 * window features before any content is set. After that it registers the finish receiver and
	 * configures the web view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		//注册广播接收器
		registerReceiver(finishReceiver, new IntentFilter("BusineDetailUpkeepActivity_finish"));

		web = (WebView) findViewById(R.id.web);
		// A wide viewport with overview mode fits the page width to the screen; the app cache is
		// off, and zoom is allowed without the built-in controls.
		WebSettings webSettings = web.getSettings();
		//设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//页面要与Javascript交互，webview必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		//js 方法
		web.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
		//去除WebView的边线
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.requestFocus();
		//接口交互
		JavaScriptinterfaceXiaoView javaScriptinterface = new JavaScriptinterfaceXiaoView(this);
		web.addJavascriptInterface(javaScriptinterface, "android");
		// 拼接访问地址
		LoginBean operatorLoginBean = (LoginBean) AndroidSessionUtils.get("operatorLogin");
		//用户id
		String registerIdMy = operatorLoginBean.getRegisterId();
		//用户登录时的验证字段
		String registerToken = operatorLoginBean.getRegisterToken();
		//用户车的id
		String myCar = operatorLoginBean.getCarId();
		//当前城市
		String city = YangchedouApplication.getInstance().currentCityName;
		// The token goes into a query string, so it is URL-encoded; the other values are appended
		// as they are.
		String encode_registerToken = null;
		try {
			encode_registerToken = URLEncoder.encode(registerToken,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// city here is the local value from the application instance, not the field filled later
		// by HP074. businessId is the field's current value, which is 0 if the intent extra has
		// not been read yet.
		String result1 = "businessIdType=upkeep"+
				"&businessIdWash="+businessId+
				"&registerIdMy="+registerIdMy+
				"&registerToken="+encode_registerToken+
				"&myCar="+myCar+
				"&myCar="+myCar+
				"&city="+city;
		String _URL="http://www.app-host.example:8081/AppHTML/xiaoListToView.html?"+result1;
		web.loadUrl(_URL);

		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new WebViewClient() {
			//返回true则交给应用程序处理，否则自行处理
			@JavascriptInterface
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to another host opens in the system's browser, away from this page's JavaScript bridges.
				if (!"www.app-host.example".equals(Uri.parse(url).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				// Both SDK branches load the URL in this web view. Returning true tells the web
				// view that the app handled the navigation.
				if (Build.VERSION.SDK_INT >= 21) {
					view.loadUrl(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
			//应用程序处理网页加载完成时的动作
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

	}

	/**
	 * Lets other screens close this one by broadcasting the action. The receiver routes through
	 * message 6, so finish runs from the handler on the main thread.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("BusineDetailUpkeepActivity_finish".equals(intent.getAction())){
				LogCatUtil.e("finishReceiver","running");
				Message msg=new Message();
				msg.what=6;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Unregistering pairs with the registration in onCreate; a receiver left registered would
	 * outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		//当界面关闭时，注销广播接收
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}


	/**
	 * Reads the intent extras and sets up the adapters. It then either restores the product groups
	 * from GoodsUtils, when a flag extra is present, or starts the HP074 request; listeners are
	 * attached last.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); //透明导航栏
		}
 		if (getIntent().getStringExtra("nameStr") !=null){
 			 nameStr = getIntent().getStringExtra("nameStr"); //具体项目名称;//
		} else {nameStr="";}
 
		from=getIntent().getStringExtra("from");
		if (!TextUtils.isEmpty(from)) {
			ticket_tv.setVisibility(View.GONE);
		} else {
			ticket_tv.setVisibility(View.VISIBLE);
		}

		LogCatUtil.e("nameStr", "/" + nameStr);
		//-- 标题--//
		bar_title_text.setText("商家详情");
		bar_title_right_iv.setVisibility(View.VISIBLE);
		// Defaults to 0 when the extra is absent, and HP074 is then requested with 0.
		businessId = getIntent().getLongExtra("businessId", 0);

		product_list.setGroupIndicator(null);
		productAdapter = new ProductAdapter(); //属性项目===
		orderListAdapter = new OrderListAdapter(this); //预约项目数据源--orderList;

		// Package list backed by orderList; it stays empty until the HP074 reply replaces
		// orderList.
		order_product_lv.setAdapter(orderListAdapter);  //预约项目===
		scrollView.smoothScrollTo(0, 0);


 		Intent intent = getIntent();
		goodsFlag = intent.getStringExtra("flag");
	 
		// Cart entry path: the groups come from the GoodsUtils static state saved by the swap
		// flow. The child at GoodsUtils' group and child positions is overwritten with the passed
		// product, and its count is reset to 0.
		if (goodsFlag != null) {
			//----商品id----
			goodsId = intent.getStringExtra("id");
			goodsName = intent.getStringExtra("name");
			goodsPrice = intent.getStringExtra("price");
			goodsPic = intent.getStringExtra("pic");
			groupList1 = new ArrayList<HashMap<String, Object>>();
			childList1 = new ArrayList<HashMap<String, String>>();
			businessMap1 = new HashMap<String, String>();
			ticketList1 = new ArrayList<HashMap<String, String>>();
			groupList1 = GoodsUtils.getGroupListUtil();
			ticketList1 = GoodsUtils.getTicketList();
			businessMap1 = GoodsUtils.getBusinessMap();
			childList1 = (ArrayList<HashMap<String, String>>) groupList1.get(
					GoodsUtils.getGroupP()).get("childList");
			childList1.get(GoodsUtils.getChildP()).put("pid", goodsId);
			childList1.get(GoodsUtils.getChildP()).put("pName", goodsName);
			childList1.get(GoodsUtils.getChildP()).put("price", goodsPrice);
			childList1.get(GoodsUtils.getChildP()).put("pic", goodsPic);
			childList1.get(GoodsUtils.getChildP()).put("number", "0");
			// Sums every group's bigPrice and every child's unit price, ignoring counts. Example:
			// groups at 50 and 30 with children at 20, 15 and 10 give 125.
			for (int i = 0; i < groupList1.size(); i++) {
				if (groupList1.get(i).get("bigPrice") != null) {
					allMonery = allMonery+ Double.parseDouble((String) groupList1.get(i).get("bigPrice"));
				}
				childList1 = (ArrayList<HashMap<String, String>>) groupList1.get(i).get(
						"childList");
				for (int j = 0; j < childList1.size(); j++) {
					allMonery = allMonery+ Double.parseDouble(childList1.get(j).get("price"));
				}
			}
			ToastUtil.dismissDialog();
			// Message 10 does nothing beyond the handler's common dismissal of the loading dialog.
			Message msg = handler.obtainMessage();
			msg.what = 10;
			handler.sendMessage(msg);
		} else {
			requestData(); // 请求店铺信息====
		}
		setLisener();
	}

	/**
	 * Wires the fixed click targets to onClick; comment_tv and saobao_tv are wired later, only
	 * when the HP074 data allows.
	 */
	private void setLisener() {
		mer_detial_back.setOnClickListener(this);
		bar_title_right_iv.setOnClickListener(this);
		business_info.setOnClickListener(this);

		business_address.setOnClickListener(this);
		business_phone.setOnClickListener(this);
		layout_allproject.setOnClickListener(this);

		product_tv.setOnClickListener(this);
		ticket_tv.setOnClickListener(this);

		buy_tv.setOnClickListener(this);

		goto_pay_tv.setOnClickListener(this);
		order_time_tv.setOnClickListener(this);
		ticket_upkeep.setOnClickListener(this);

		scrollView.setOnScrollListener(new SpringScrollV.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
			}
		});


		/*子项点击事件*/
		product_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			// Reads the BigList beans in groupList, not the maps ProductAdapter shows, and opens
			// the goods detail for that child's pid. Returning true marks the click as handled.
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										final int groupPosition, final int childPosition, long id) {
				childList = (ArrayList<BusineDetailBean.BigList>) groupList.get(groupPosition).get("childList");
				Intent intent = new Intent(BusineDetailUpkeepActivity.this,Find_GoodsDetailActivity.class);
				intent.putExtra("packId",String.valueOf(childList.get(childPosition).getPid()));
				startActivity(intent);
				return true;
			}
		});

		/*父项点击事件*/
		product_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// Returning true stops the list's own toggle, so this listener expands or collapses
			// the group itself and keeps allMonery in step.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					if (!moneyState) {
						// Collapsing removes what expanding added: each child's price times its
						// count, plus the group's bigPrice.
						if (parent.isGroupExpanded(groupPosition)) {
							childList1 = (ArrayList<HashMap<String, String>>) groupList1
									.get(groupPosition).get("childList");
							for (int i = 0; i < childList1.size(); i++) {
								allMonery = allMonery - Double.parseDouble(childList1.get(i).get("price")) * Integer.parseInt(childList1.get(i).get("number"));
							}
							// bigPrice must be a numeric string here; a null or non-numeric value
							// throws.
							allMonery = allMonery - Double.parseDouble((String) groupList1.get(groupPosition).get("bigPrice"));
							if (map_hp084.size() == 0) {
								allMonery1 = 0.00;
							}
							Double allmoney = allMonery + allMonery1;
							DecimalFormat df = new DecimalFormat("#0.00");
							price_tv.setText(df.format(allmoney));
							parent.collapseGroup(groupPosition);
						} else {
							childList1 = (ArrayList<HashMap<String, String>>) groupList1
									.get(groupPosition).get("childList");
							// Example: bigPrice 80 with children priced 30 (count 2) and 10 (count
							// 0) adds 60 + 0 + 80 = 140, and the label shows 140.00 when
							// allMonery1 is 0.
							for (int i = 0; i < childList1.size(); i++) {
								allMonery = allMonery + Double.parseDouble(childList1.get(i).get("price")) * Integer.parseInt(childList1.get(i).get("number"));
							}
							allMonery = allMonery + Double.parseDouble((String) groupList1.get(groupPosition).get("bigPrice"));
							if (map_hp084.size() == 0) {
								allMonery1 = 0.00;
							}
							Double allmoney = allMonery + allMonery1;
							DecimalFormat df = new DecimalFormat("#0.00");
							price_tv.setText(df.format(allmoney));
							parent.expandGroup(groupPosition);
						}
					} else {
						// After a checkbox reset the group only expands. Its prices are added only
						// if allMonery is exactly 0, then moneyState is cleared so later clicks
						// toggle normally.
						parent.expandGroup(groupPosition);
						if (allMonery == 0.00) {
							childList1 = (ArrayList<HashMap<String, String>>) groupList1
									.get(groupPosition).get("childList");
							for (int i = 0; i < childList1.size(); i++) {
								allMonery = allMonery + Double.parseDouble(childList1.get(i).get("price")) * Integer.parseInt(childList1.get(i).get("number"));
							}
							allMonery = allMonery + Double.parseDouble((String) groupList1.get(groupPosition).get("bigPrice"));
						}
						if (map_hp084.size() == 0) {
							allMonery1 = 0.00;
						}
						Double allmoney = allMonery + allMonery1;
						DecimalFormat df = new DecimalFormat("#0.00");
						price_tv.setText(df.format(allmoney));
						moneyState = false;
					}
				return true;
			}
		});

	}

	/*各种点击事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*返回*/
		case R.id.mer_detial_back:
			finish();
			break;
/*----------收藏店铺-----*/
		case R.id.bar_title_right_iv:
			// Collecting needs the sign flag in shared data; without it the login screen opens
			// instead.
			if (GetSharedData.GetData(this, "sign", false)) {
				collectRequest(false);
			} else {
				Intent loginIntent = new Intent(this, User_LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
/*---查看评论--*/
		case R.id.comment_tv:
			Intent intent = new Intent(this,BusineCommentActivity.class);
			intent.putExtra("businessId", String.valueOf(businessId)); // 评论界面需要店铺id
			startActivity(intent);
			break;
/*店铺简介*/
		case R.id.business_info:
			Intent intent1 = new Intent(this,Find_BusinessRecommendActivity.class);
			intent1.putExtra("businessId", String.valueOf(businessId));
			startActivity(intent1);
			break;
/*商家位置*/
		case R.id.business_address:
			// The coordinates come from busineDetail, so the map opens correctly only after HP074
			// has loaded.
			Intent Mapintent = new Intent(this,Find_Map_Location.class);
			Mapintent.putExtra("businessId", String.valueOf(businessId));
			Mapintent.putExtra("lon", String.valueOf(busineDetail.getBusinessDetail().getLongitude()));
			Mapintent.putExtra("lat",String.valueOf(busineDetail.getBusinessDetail().getLatitude()));
			startActivity(Mapintent);
			break;
/*拨打商家电话*/
		case R.id.business_phone:
			// An empty phone number shows a toast and stops before the dialog.
			if (TextUtils.isEmpty(busineDetail.getBusinessDetail().getLink_phone())) {
				ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"该商家未设置电话");
				return;
			}
			AlertDialog promDialog = new AlertDialog.Builder(this)
					.setTitle("拨打商家电话")
					.setMessage(busineDetail.getBusinessDetail().getLink_phone())
					.setIcon(R.drawable.icon_yangchedou)
					.setPositiveButton("确定",new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog,int which)
										{
											// The call record request is sent on every confirm,
											// even when the call itself must wait for permission.
											addData();  //拨打电话,记录接口;
											Intent myIntentDial = new Intent("android.intent.action.CALL",
													Uri.parse("tel:"+ busineDetail.getBusinessDetail().getLink_phone()));
											// When permission is missing, onTestPermission asks
											// for it, and onRequestPermissionsResult places the
											// call once it is granted.
											if (onTestPermission()) {
												startActivity(myIntentDial);
											}
										}
									}).setNegativeButton("取消",new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which) {

										}
									}
							).create();
			promDialog.show();
			break;
/*店铺全部项目*/
		case R.id.layout_allproject:
			Intent intent2 = new Intent(this,Find_Business_projectActivity.class);
			intent2.putExtra("businessId", String.valueOf(businessId));
			intent2.putExtra("activity", "upkeep");
			startActivity(intent2);
			break;

		case R.id.product_tv:  		//项目预约按钮===
			selectTextBg(1);  		//设置字体和底色
			ticket_part.setVisibility(View.GONE);
			online_product_part.setVisibility(View.VISIBLE);
			buy_tv.setText("立即下单");
			price_ll.setVisibility(View.VISIBLE);
			order_hint_tv.setVisibility(View.GONE);
			break;
		case R.id.ticket_tv: 		//优惠卷预约按钮===
			selectTextBg(2);
			online_product_part.setVisibility(View.GONE);
			ticket_part.setVisibility(View.VISIBLE);
			buy_tv.setText("立即预约");
			price_ll.setVisibility(View.GONE);
			order_hint_tv.setVisibility(View.VISIBLE);
			// The lead-time hint follows the same rule verifyDate applies: three days for
			// Shenzhen, seven elsewhere.
			order_hint_tv.setText(city.equals("深圳市") ? "请提前三天预约" : "请提前七天预约");
			break;
		case R.id.buy_tv:
			if (GetSharedData.GetData(this, "sign", false)) {
				// The branch is chosen by the button text the tab handlers set, so those strings
				// must stay in step.
				if (buy_tv.getText().equals("立即预约")) {
					// An appointment count of 0 means the user has no free maintenance ticket, and
					// booking is refused.
					if (busineDetail.getAppointment() == 0) {
						ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"您尚未拥有免费保养券，请联系商家进行续保");
					} else {
						// Checks run in order (date, ticket, then lead time); the first failure
						// shows a toast and stops.
						orderDate = order_time_tv.getText().toString();
						if (orderDate.equals("")) {
							ToastUtil.showShortToast(BusineDetailUpkeepActivity.this, "请选择预约时间");
							return;
						}
						remarkStr = order_remark_et.getText().toString();
						if (ticketId_selected == null || ticketId_selected.equals("")) {
							ToastUtil.showShortToast(BusineDetailUpkeepActivity.this, "请在预约时间后选择卡券");
							return;
						}
						// Example: in Shenzhen a time 3 days ahead passes, while 2 days and 23
						// hours ahead fails.
						Boolean chce = verifyDate(orderDate, city.equals("深圳市") ? 3 : 7);
						if (chce) {    requestOrder();}
					}
				} else {                    //----------执行产品订单-----------
					// Exactly one of map_hp082 and map_hp084 may hold entries; both empty or both
					// filled are rejected with a toast.
					if (map_hp082.size() == 0 && map_hp084.size() == 0) {
						//---------"请至少选择一件商品"
						ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.qxzsp));
						return;
					}
					if (map_hp082.size() != 0 && map_hp084.size() != 0) {
						//-------"不可同时选择套餐和商品"
						ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.bktsxztcysjsp));
						return;
					}
					// Any selected slot whose current unit price is below its listed price blocks
					// the order. The parallel list_ lists are index-aligned with packList2.
					for (int i = 0; i < list_current_one_price.size(); i++) {
						if (list_current_one_price.get(i) < list_price.get(i) && //实收款小于商家原价
								list_isSelected.get(i)) {
							canToOrderInfo = false;
							break;
						}
					}
					if (!canToOrderInfo) {
						//---------请输入正确的价格
						ToastUtil.showShortToast(getApplicationContext(), getString(R.string.qsrzqjg));
						return;     //错误信息提示
					}
					//-----提交商品订单
					if (map_hp084.size() > 0 && map_hp082.size() == 0) {//HP084
						// The entries are copied into a list on the main thread. The worker gets
						// that copy and the total parsed from price_tv, and posts the HP084 reply
						// as message 7.
						Set<String> keySet = map_hp084.keySet();
						final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (String string : keySet) {
							list.add(map_hp084.get(string));
						}
						// price_tv holds #0.00 text, so parsing it gives the total that was shown.
						final double price = Double.parseDouble(price_tv.getText().toString());
						ThreadPoolManager.getInstance().addTask(new Runnable() {
							@Override
							public void run() {
								String result_hp084 = new HP_Model(
										BusineDetailUpkeepActivity.this)
										.HP084(businessId + "", price + "",
												list);
								Message msg = new Message();
								msg.what = 7;
								msg.obj = result_hp084;
								handler.sendMessage(msg);
							}
						});
					} //if
					// Same flow with map_hp082 and HP082; both paths post message 7, which opens
					// the order info screen on success.
					if (map_hp082.size() > 0 && map_hp084.size() == 0) {//HP082
						Set<String> keySet = map_hp082.keySet();
						final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (String string : keySet) {
							list.add(map_hp082.get(string));
						}
						final double price = Double.parseDouble(price_tv.getText().toString());
						ThreadPoolManager.getInstance().addTask(new Runnable() {
							@Override
							public void run() {
								String result_hp082 = new HP_Model(BusineDetailUpkeepActivity.this)
										.HP082(businessId + "", price + "", list);
								Message msg = new Message();
								msg.what = 7;
								msg.obj = result_hp082;
								handler.sendMessage(msg);
							}
						});
					} //if
				}
			} else {
				intent = new Intent(this, User_LoginActivity.class);
				startActivity(intent);         // 进去登录
			}
			break;
		case R.id.order_time_tv: // 预约日期
			getDateInfo(order_time_tv);
			break;
		case R.id.ticket_upkeep:
			Intent intent4 = new Intent(this, HomeTicketQueryNewActivity.class);
			intent4.putExtra("TYPE", "BY");
			startActivity(intent4);
			break;
		case R.id.saobao_tv:   //跳转到三包界面
			Intent intent3 = new Intent(this,com.zallero.yangchedou.Sanbao.class);
			startActivity(intent3);
			break;
/*-----------------------------------只保留商品订单-----------------------------*/
			 case R.id.goto_pay_tv:
				Intent intent5;
				 // The city decides the target: Shenzhen goes to the payment-difference screen and
				 // anywhere else to the product list. city is empty until HP074 returns.
				 if (city.equals("深圳市")) {
					 intent5 = new Intent(this, PaymentDifferenceActivity.class);	 
				 } else {
					 intent5 = new Intent(this, ProductListActivity.class);
				 }
				intent5.putExtra("businessId", String.valueOf(businessId)); //传递店家id
				startActivity(intent5);				  
			break;
		default:
			break;
		}
	}



	/**
	 * Rebuilds the map-based structures from the raw HP074 JSON: the ticket maps, the shop map,
	 * and the groups with child maps whose number starts at 0. It also sets message and success. A
	 * missing key throws JSONException, which is only logged, so anything assigned before it stays
	 * and the rest keeps its old value.
	 */
	private void gainData(String myResult) {
		try {
			JSONObject jsonObj = new JSONObject(myResult);
			message = jsonObj.getString("message");
			success = jsonObj.getBoolean("success");

			//卡列表
			ticketList1 = new ArrayList<HashMap<String, String>>();
			JSONArray tck1 = jsonObj.getJSONArray("ticketList");
			int tck1Length = tck1.length();
			for (int j = 0; j < tck1Length; j++) {
				JSONObject json2 = tck1.getJSONObject(j);
				tempMap2 = new HashMap<String, String>();
				tempMap2.put("id", json2.getString("id"));
				tempMap2.put("price", json2.getString("price"));
				tempMap2.put("name", json2.getString("name"));
				ticketList1.add(tempMap2);
			}

			JSONObject businessDetailObject = jsonObj.getJSONObject("businessDetail");
			businessMap1 = new HashMap<String, String>();
			imageList1 = new ArrayList<String>();
			String longitude;
			String latitude;
			// Blank coordinates are stored as 0 rather than as an empty string.
			longitude = businessDetailObject.getString("longitude");
			latitude = businessDetailObject.getString("latitude");
			//----判空
			longitude = TextUtils.isEmpty(longitude) ? "0" : longitude;
			latitude = TextUtils.isEmpty(latitude) ? "0" : latitude;
			//-----判断代卷
			businessMap1.put("maintaincard",
					businessDetailObject.getString("maintaincard"));
			businessMap1
					.put("washcard", businessDetailObject.getString("washcard"));
			//--经纬度
			businessMap1.put("longitude", longitude);
			businessMap1.put("latitude", latitude);
			businessMap1.put("linkPhone",
					businessDetailObject.getString("link_phone"));
			businessMap1.put("name", businessDetailObject.getString("name"));
			businessMap1.put("linkAddress",
					businessDetailObject.getString("link_address"));
			businessMap1.put("hours", businessDetailObject.getString("hours"));
			businessMap1.put("level", businessDetailObject.getString("level"));
			businessMap1.put("picc", businessDetailObject.getString("picc"));
			//-- 店铺id --
			businessMap1.put("id", businessDetailObject.getString("id"));
			businessMap1.put("pic0", businessDetailObject.getString("pic0"));
			businessMap1.put("commentCount",
					businessDetailObject.getString("commentCount")); // 评论数量
			//--- 展开项 ---(展开项数据源 )
			JSONArray listArray = jsonObj.getJSONArray("list");
			groupList1 = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < listArray.length(); i++) {
				tempMap1 = new HashMap<String, Object>();
				JSONObject json1 = listArray.getJSONObject(i);
				tempMap1.put("bigName", json1.getString("bigName"));       //bigName:项目类名称
				// The JSON key is bigprice in lower case but is stored under bigPrice, which is
				// the key the rest of the code reads.
				tempMap1.put("bigPrice",json1.getString("bigprice"));    //bigprice:当前项目价格
				childList1 = new ArrayList<HashMap<String, String>>();
				JSONArray bigListArray = json1.getJSONArray("bigList");
				for (int j = 0; j < bigListArray.length(); j++) {
					JSONObject bigListJson = bigListArray.getJSONObject(j);
					tempMap2 = new HashMap<String, String>();
					tempMap2.put("price", bigListJson.getString("price"));
					tempMap2.put("pName", bigListJson.getString("pName"));      //pName商品名字
					tempMap2.put("packCode",bigListJson.getString("packCode"));
					tempMap2.put("bName", bigListJson.getString("bName"));
					tempMap2.put("pid", bigListJson.getString("pid"));	        //id
					tempMap2.put("mName",bigListJson.getString("mName"));
					tempMap2.put("sName", bigListJson.getString("sName"));
					tempMap2.put("pic", bigListJson.getString("pic"));
					tempMap2.put("number", "0");   //项目数量
					childList1.add(tempMap2);
				}
				tempMap1.put("childList", childList1);
				groupList1.add(tempMap1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/************************** 选择预约时间 start ***************************/

		String codesla;
		/**
		 * Serialized with toString and passed to HP061 by forTicketOrder.
		 */
		JSONArray jarro = new JSONArray();
		/**
		 * Opens the date-time picker seeded with today. The date callback writes a zero-padded
		 * date, the time callback appends the time, and the OK button opens the ticket picker for
		 * TO_SELECT_TICKET.
		 */
		private void getDateInfo(final TextView tv_value) {
		final Calendar c = Calendar.getInstance();
		Date_Time_PickerView dateDialog =new Date_Time_PickerView(this,0,
				 new Date_Time_PickerView.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int month, int day) {
						resultStr = "";
						// Calendar months are 0-based, hence month + 1.
						resultStr = String.format("%d-%d-%d", year,month+ 1, day);
						String[] str = resultStr.split("-");
						String month_result,day_result;
						// Example: month index 2 and day 5 become 03 and 05, giving the year
						// followed by -03-05.
						if(Integer.parseInt(str[1])< 10) {month_result="0"+ str[1] ;}else{month_result=str[1] ;}
						if(Integer.parseInt(str[2])< 10) {day_result ="0"+ str[2] ;}else{day_result =str[2] ;}
						resultStr=year+ "-"+ month_result + "-"+day_result;
						tv_value.setText(resultStr);
					}},
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH), true,
				new Date_Time_PickerView.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour,int minute) {
						// Hour and minute are not padded: 9 and 5 give 9:5:00 after the date.
						// resultStr must already hold the date, so the date step has to run first.
						String msg = resultStr + " " + hour + ":"+ minute + ":00";
						tv_value.setText(msg);
					}
					
				});
		dateDialog.setOkClikcListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BusineDetailUpkeepActivity.this, selectTicketActivity.class);
				// The chosen ticket comes back through onActivityResult with result code 50.
				startActivityForResult(intent, TO_SELECT_TICKET);
			}
		});

		dateDialog.show();
	}
	/************************** -----选择预约时间 end---------- ***************************/

		private boolean verifyDate(String time, int days) {
		// Checks that the whole days between the chosen time (plus one minute) and now reach the
		// given count; the integer division drops any partial day.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String now = DateUtils.getCurrentTime();

		Date currentDate;
		Date now_date;
		boolean result = true;
		try {
			currentDate = sdf1.parse(time);
			now_date = sdf1.parse(now);
			// The extra minute rounds near misses up. Example: a time 71 h 59 min 30 s ahead
			// becomes 72 h 0 min 30 s, which is 3 days, so a 3-day rule passes.
			long nowLong = currentDate.getTime() + 60 * 1000;
			currentDate = new Date(nowLong);
			long l = (currentDate.getTime() - now_date.getTime());
			long day = l / (24 * 60 * 60 * 1000);
			if (day < days) {
				ToastUtil.showShortToast(this, "请选择" + days + "天之后的日期进行预约");
				result = false;
			}
		} catch (ParseException e) {
			// A time that does not match yyyy-MM-dd HH:mm:ss counts as no time chosen and fails
			// the check.
			e.printStackTrace();
			ToastUtil.showShortToast(this, "请选择预约时间");
			result = false;
		}

		return result;
	}

		/**
		 * Resets both tabs to grey, then highlights tab 1 or 2; any other value leaves both grey.
		 */
		private void selectTextBg(int i) {
		product_tv.setTextColor(getResources().getColor(R.color.bl));
		ticket_tv.setTextColor(getResources().getColor(R.color.bl));
		product_tv.setBackgroundColor(getResources().getColor(R.color.light_grey));
	    ticket_tv.setBackgroundColor(getResources().getColor(R.color.light_grey));
		if (i == 1) {
			product_tv.setTextColor(getResources().getColor(R.color.white));
			product_tv.setBackgroundColor(getResources().getColor(R.color.bl));
		} else if (i == 2) {
			ticket_tv.setTextColor(getResources().getColor(R.color.white));
			ticket_tv.setBackgroundColor(getResources().getColor(R.color.bl));
		}
	}


		/**
		 * Shows the loading dialog on the UI thread and runs HP074 on a worker. The reply, even
		 * null, is posted as message 1.
		 */
		private void requestData() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				ToastUtil.showDialog(BusineDetailUpkeepActivity.this,"",R.layout.mydialog_network_load);
			}});
		// 既取店铺详情也取项目列表.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				// A null reply makes the handler show a toast and close the screen.
				String resultStr = new HP_Model(BusineDetailUpkeepActivity.this).HP074(businessId,nameStr);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = resultStr;
				handler.sendMessage(msg);
			}
		});

	}


		/**
		 * Second parse of the same HP074 reply, which supplies the city and the typed packList2.
		 */
		private xl_HP074 xl_HP074;
		/**
		 * Package entries from packList2; the four lists below gain one slot per entry, in the
		 * same order.
		 */
		private List<xl_HP074.PackList2Bean> list_tc = new ArrayList<>();
		/**
		 * Listed price per package; the order check compares it with list_current_one_price.
		 */
		private List<Double> list_price = new ArrayList<Double>();
		private List<Double> list_current_price = new ArrayList<Double>();
		/**
		 * Current unit price per package, starting at 0 for each slot.
		 */
		private List<Double> list_current_one_price = new ArrayList<Double>();
		/**
		 * Selection flag per package; only selected slots take part in the price check.
		 */
		private List<Boolean> list_isSelected = new ArrayList<Boolean>();
		/**
		 * Result of the price check in the buy_tv branch; false stops the product order with a
		 * toast.
		 */
		private boolean canToOrderInfo = true;
		/**
		 * Keyed by pid, each value a map holding pid and number. getGroupView fills it for
		 * expanded groups with nonzero counts, the add button updates it, and its values become
		 * the HP082 item list.
		 */
		private Map<String, Map<String, Object>> map_hp082 = new HashMap<String, Map<String, Object>>();
		/**
		 * Same shape, sent through HP084. Besides the order check, whether it is empty decides if
		 * allMonery1 is zeroed at each total update.
		 */
		private Map<String, Map<String, Object>> map_hp084 = new HashMap<String, Map<String, Object>>();
		/**
		 * Created on the main thread along with the activity, so handleMessage always runs there.
		 * Worker tasks post results here by what code, and every message first dismisses the
		 * shared loading dialog.
		 */
		private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ToastUtil.dismissDialog();
			switch (msg.what) {
			case 6:
				finish();
				break;
			case 10:// 商品传回数据
				break;
			case 1:

				// A null reply closes the screen; an empty one below only shows a toast.
				if (msg.obj == null) {
					ToastUtil.showShortToast(getApplicationContext(),"请求失败");
					finish();
					return;
				}

				String busfind = msg.obj.toString();
				LogCatUtil.e("HP074", "/" + busfind);

				if (TextUtils.isEmpty(busfind)) {
					ToastUtil.showShortToast(getApplicationContext(),"请求失败");
					return;
				}
				// The same text is parsed into two bean types, and both are read in the success
				// branch.
				busineDetail = JsonUtil.json2T(busfind, BusineDetailBean.class);
				xl_HP074 = JsonUtil.json2T(busfind, xl_HP074.class);

				if (busineDetail.isSuccess()) {
					// gainData must run before the adapter is set, because ProductAdapter reads
					// the groupList1 it fills.
					gainData(busfind);
					city = xl_HP074.getBusinessDetail().getCity();
					Log.i("xl","当前城市："+city.toString());
					b_name_tv.setText(busineDetail.getBusinessDetail().getName());
					b_do_time.setText("营业时间：" + busineDetail.getBusinessDetail().getHours());
					tv_business_address.setText(busineDetail.getBusinessDetail().getLink_address());
					tv_business_phone.setText(busineDetail.getBusinessDetail().getLink_phone());
					saobao_tv.setText(busineDetail.getBusinessDetail().getLevel());
					comment_tv.setText("客户评价共计" + busineDetail.getCommentCnt() +"次，点击查看");
					ImageLoader.getInstance().displayImage(
							getResources().getString(R.string.http_path)
									+ busineDetail.getBusinessDetail()
									.getPic0(), civ_portrait);
					if (!saobao_tv.getText().equals("")) {
						saobao_tv.setOnClickListener(BusineDetailUpkeepActivity.this);
					}
					if (busineDetail.getCommentCnt() > 0) { // 判断有无评论
						comment_tv.setOnClickListener(BusineDetailUpkeepActivity.this);
					}
					//------ 赋值预约项目
					orderList = busineDetail.getPackList();
					// orderList was just replaced with the package list; OrderListAdapter reads
					// the field fresh, so notify picks up the new object.
					orderListAdapter.notifyDataSetChanged();
                   //---套餐项目 packList2
					if (busineDetail.getBusinessDetail().getCanmaintain() == 1 &&
							busineDetail.getPackList2().size() > 0) {
						sign_tv2.setVisibility(View.VISIBLE);
						line_5.setVisibility(View.VISIBLE);
						// Packages are used only when the shop can maintain and packList2 is
						// non-empty. allMonery1 takes the first package's price, and each parallel
						// list gains one slot per package.
						allMonery1 = busineDetail.getPackList2().get(0).getPrice();
						list_tc = xl_HP074.getPackList2();
						for (int i = 0; i < list_tc.size(); i++) {
							list_price.add(list_tc.get(i).getPrice());
							list_current_one_price.add(0d);
							list_current_price.add(0d);
							list_isSelected.add(false);
						}
					} else {     //最外层几个标志显隐：
						sign_tv2.setVisibility(View.GONE);
					}

					sign_tv1.setVisibility(busineDetail.getBusinessDetail()
                       .getInsurer_maintain().equals("1") ? View.VISIBLE
							: View.GONE);
					sign_tv3.setVisibility(busineDetail.getBusinessDetail()
							.getCategory().contains("钣喷") ? View.VISIBLE : View.GONE);

					// Clears the lists before refilling; ticketList and productlist are then
					// refilled from the new bean.
					productlist.clear();
					productItemlist.clear();
					ticketList.clear();
					
					ticketList.addAll(busineDetail.getTicketList()); //优惠卷数据
					/***********************************数据解析***********************************/

					productlist.addAll(busineDetail.getList());
					// Each group gets its own copy of the children list and of tempMap.
					for (BusineDetailBean bl : productlist) {
						productItemlist = new ArrayList<BusineDetailBean.BigList>(bl.getBigList());
						tempMap.put("childList", productItemlist); //childList,具体项目=
						groupList.add(new HashMap<String, Object>(tempMap));// groupList项目类数据源
					}
					
					product_list.setAdapter(productAdapter);
					productAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showShortToast(getApplicationContext(),busineDetail.getMessage());
					// Only this exact message closes the screen; other failures keep it open with
					// the toast.
					if(busineDetail.getMessage().equals("请求不存在")){
						finish();
					}
				}
				break;
			case 2:// 收藏店铺
				if (msg.obj == null) {
					ToastUtil.showShortToast(getApplicationContext(), "请求失败");
					return;
				}

				String collectData = msg.obj.toString();
				LogCatUtil.e("HP017", "/" + collectData);

				if (TextUtils.isEmpty(collectData)) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"请求失败");
					return;
				}
				try {
					// Shows the HP017 message whatever the success flag says; a JSON error is only
					// logged.
					JSONObject json = new JSONObject(collectData);
					String msgdata = json.getString("message");
					boolean state = json.getBoolean("success");
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,msgdata);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			
			case 3:// 汽车保养预约
				if (msg.obj == null) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"请求失败");
					return;
				}

				String busOrder = msg.obj.toString();
				LogCatUtil.e("HP072", "/" + busOrder);

				if (TextUtils.isEmpty(busOrder)) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"请求失败");
					return;
				}
				CommonInfoBean commonInfoBean = JsonUtil.json2T(busOrder,CommonInfoBean.class);
				ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,commonInfoBean.getMessage());
				// A successful HP072 booking closes the screen after the toast.
				if (commonInfoBean.isSuccess()) {
					finish();
				}

				break;
				
				
			case 4: //一键预约===
				if (msg.obj == null) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"请求失败");
					return;
				}
				String resultStr_4 = msg.obj.toString();
				LogCatUtil.e("HP077", "/" + resultStr_4);

				if (TextUtils.isEmpty(resultStr_4)) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"请求失败");
					return;
				}
				CommonInfoBean jsonBean = JsonUtil.json2T(resultStr_4,CommonInfoBean.class);
				// HP077 success stores the code from getOrder and opens the payment method dialog.
				if(jsonBean.isSuccess()){
					orderCode = jsonBean.getOrder();
					dialogChose();
				}else {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,jsonBean.getMessage());
				}
				break;
				
			case 5: //优惠卷预约----
				if (msg.obj == null) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"请求失败");
					return;
				}
				String resultStr_5 = msg.obj.toString();
				LogCatUtil.e("HP061", "/" + resultStr_5);
				if (TextUtils.isEmpty(resultStr_5)) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"请求失败");
					return;
				}
				CommonInfoBean jsonBean5 = JsonUtil.json2T(resultStr_5,CommonInfoBean.class);
				if(jsonBean5.isSuccess()){
					// HP061 returns its code through getOrderCode rather than getOrder.
					orderCode = jsonBean5.getOrderCode();
					dialogChose();
				}else {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,jsonBean5.getMessage());
				}
				break;

			case 7: // 商品订单返回
				if (msg.obj == null) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"请求失败");
					return;
				}
				String resultStr_7 = msg.obj.toString();
				try {
					// getString and getInt throw when a key is absent, so orderCode, path and
					// orderId must all be present before success is checked; any JSON error is
					// only logged.
					JSONObject json7 = new JSONObject(resultStr_7);
					String orderCode7 = json7.getString("orderCode");
					json7.getString("path");
					json7.getInt("orderId");
					if (json7.getBoolean("success")) {
						Intent intent = new Intent(BusineDetailUpkeepActivity.this, orderInfoActivity.class);
						intent.putExtra("businessId", String.valueOf(businessId));
						intent.putExtra("orderCode", orderCode7);
						intent.putExtra("total_price", price_tv.getText().toString().trim());
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case HANDLE_ORDER:
				dialogChose();
			break;
			case HANDLE_PAY:
				handle_Pay();
				break;
			case HANDLE_ERROR:    //-----------------错误提示

                // Shows the message field last set by gainData or getdata_Pay.
                ToastUtil.showShortToast(BusineDetailUpkeepActivity.this, message);
				break;
				
			case HANDLE_ALIPAY:
				// 支付宝支付结果
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Status 9000 counts as paid and any other status as failed. Either way the report
				// runs on a new thread, and the screen closes at once.
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,
							"支付成功");
					new Thread(payRunnable_9000).start();
				} else {
					  ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,
							"支付失败");
					new Thread(payRunnable_6000).start();
				}
				finish();
				break;
			case HANDLE_TOALIPAY:
				if (msg.obj == null) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,
							"请求失败");
					return;
				}
				String resultalipay = msg.obj.toString();
				LogCatUtil.e("HP076/HP047", "/" + resultalipay);
				if (TextUtils.isEmpty(resultalipay)) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,
							"请求失败");
					return;
				}
				PayOrderResult payOrderResult = JsonUtil.json2T(resultalipay, PayOrderResult.class);
				// Copies the order code, name, price, memo and isTen into the fields
				// alipayRunnable reads. PayTask.pay blocks, so it runs on its own thread.
				if (payOrderResult.isSuccess()) {
					alipay_order_id = payOrderResult.getOrderCode();
					alipay_order_name = payOrderResult.getPackname();
					alipay_order_price = payOrderResult.getSprice();
					alipay_order_memo = payOrderResult.getMessage();
					isTen = payOrderResult.getIsTen();

					Thread AlipayThread = new Thread(alipayRunnable);
					AlipayThread.start();

				} else {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,
							payOrderResult.getMessage());
				}
				break;
			case HANDLE_TOWECHATPAY:
				if (msg.obj == null) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this, "请求失败");
					return;
				}
				String resultwechatpay = msg.obj.toString();
				LogCatUtil.e("/HP048", "/" + resultwechatpay);
				if (TextUtils.isEmpty(resultwechatpay)) {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,"请求失败");
					return;
				}
				PayOrderResult payOrderResult_wechat = JsonUtil.json2T(resultwechatpay, PayOrderResult.class);
				if (payOrderResult_wechat.isSuccess()) {
					wechat_order_id = payOrderResult_wechat.getOrderCode();
					wechat_order_name = payOrderResult_wechat.getPackname();
					// The price below is converted to fen; example: 12.5 becomes
					// Math.round(1250.0) = 1250.
					wechat_order_price = payOrderResult_wechat.getSprice();
					// 金额转换为分
					wechat_price = String.valueOf(Math.round(Float.valueOf(wechat_order_price) * 100));
					isTens = String.valueOf(payOrderResult_wechat.getIsTen());

					// The order id and isTens are also stored on the application object, where
					// other classes can read them.
					app = (YangchedouApplication) getApplication();
					app.setWechat_order_id(wechat_order_id);
					app.setWechat_isTens(isTens);
					// Runs the prepay request on AsyncTask's worker. The payment request is sent
					// from there as well.
					GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
					getPrepayId.execute();

				} else {
					ToastUtil.showShortToast(BusineDetailUpkeepActivity.this,
							payOrderResult_wechat.getMessage());
				}
				break;

			case TO_SELECT_TICKET:
				break;
			default:
				break;
			}
		}
	};

		/**
		 * Books the maintenance slot through HP072 on a worker thread. businessId is narrowed to
		 * int, and ticketId_selected must parse as a long or the worker throws.
		 */
		private void requestOrder() {
		runOnUiThread(new Runnable() {
			public void run() {
				ToastUtil.showDialog(BusineDetailUpkeepActivity.this, "", R.layout.mydialog_network_load);
			}
		});
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String busOrder = new HP_Model(BusineDetailUpkeepActivity.this).HP072((int)businessId,
						orderDate, remarkStr,Long.valueOf(ticketId_selected));
				Message msg = new Message();
				msg.what = 3;
				msg.obj = busOrder;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 收藏店铺
	 * 
	 * @param is_cancle
	 *            为 false 时显示加载对话框
	 */
		private void collectRequest(final boolean is_cancle) {
		if (!is_cancle) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showDialog(BusineDetailUpkeepActivity.this, "", R.layout.mydialog_network_load);
				}
			});
		}
		// Sends HP017 with the shop id and the name currently shown; the reply becomes message 2.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String collectResult = new HP_Model(BusineDetailUpkeepActivity.this).HP017(
								(int) businessId,
								b_name_tv.getText().toString());
				Message msg = new Message();
				msg.obj = collectResult;
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}

		/**
		 * Places a one-tap order through HP077 for a package id and the shop phone. The reply
		 * arrives as message 4 and leads to the payment dialog.
		 */
		private void makeOrderRequest1(final long pid) {
		runOnUiThread(new Runnable() {
			public void run() {
				ToastUtil.showDialog(BusineDetailUpkeepActivity.this, "", R.layout.mydialog_network_load);
			}
		});
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String busOrder = new HP_Model(
						BusineDetailUpkeepActivity.this).HP077(pid,
						busineDetail.getBusinessDetail().getLink_phone());
				Message msg = new Message();
				msg.what = 4;
				msg.obj = busOrder;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Records the phone call through FA011 with the registerId from shared data, the shop id and
	 * the phone. Every exception is swallowed and the reply is only logged, so a failure never
	 * reaches the user.
	 */
	@SuppressWarnings("deprecation")
		private void addData() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				try {
					JSONObject jsData = new JSONObject();
					jsData.put("registerId", GetSharedData.GetData(BusineDetailUpkeepActivity.this, "registerId",""));
					jsData.put("businessId", String.valueOf(businessId));
					jsData.put("phone",busineDetail.getBusinessDetail().getLink_phone());
					String resultStr = PostNetData.postResultForHttpGet(BusineDetailUpkeepActivity.this, "register", "FA011", "FA011", jsData);
					LogCatUtil.e("FA011", "/" + resultStr);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} catch (Exception e) {
				}
			}
		});
	}

	// 动态权限申请
		private boolean onTestPermission() {
		// 判断权限是否申请
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(BusineDetailUpkeepActivity.this,
						"android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
			// 没有权限,申请权限.
			int REQUEST_CALL_PHONE = 10;
			// Request code 10 must match the case in onRequestPermissionsResult, which places the
			// call once permission is granted.
			ActivityCompat.requestPermissions(BusineDetailUpkeepActivity.this,
					new String[] { "android.permission.CALL_PHONE" },
					REQUEST_CALL_PHONE);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 10:
			// Only the first result is checked, since only CALL_PHONE is requested.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + busineDetail.getBusinessDetail().getLink_phone())));
			} else {
				ToastUtil.showShortToast(BusineDetailUpkeepActivity.this, "未获取打电话权限");
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,grantResults);
		}
	}

	/**
	 * Lists orderList entries with logo and name. Images are cached and shown stretched, with
	 * no_pic used while loading, for empty paths and on failure.
	 */
	class OrderListAdapter extends BaseAdapter {

		private DisplayImageOptions imgOptions;
		private Context context;

		public OrderListAdapter(Context context) {
			this.context = context;
			imgOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.no_pic)
					.showImageForEmptyUri(R.drawable.no_pic)
					.showImageOnFail(R.drawable.no_pic)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the holder stored in the recycled row's tag, so findViewById runs only when a
			// row is first inflated.
			final HoldView hv;
			if (convertView == null) {
				hv = new HoldView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_order_product_layout, null);
				hv.imageView = (ImageView) convertView
						.findViewById(R.id.item_maintain_logo_iv);
				hv.textView = (TextView) convertView
						.findViewById(R.id.item_maintain_sname_tv);
				convertView.setTag(hv);
			} else {
				hv = (HoldView) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(
					context.getString(R.string.http_path)
							+ orderList.get(position).getLogo(),
					hv.imageView, imgOptions);
			hv.textView.setText(orderList.get(position).getSname());
			return convertView;
		}

	}

		/**
		 * View holder for one package row: logo image and name text.
		 */
		class HoldView {
		ImageView imageView;
		TextView textView;
	}


//---------直接执行支付宝支付orderCode
		public void dialogChose() {
		// Offers Alipay or WeChat Pay; the negative button only closes the dialog.
		final CharSequence[] arrayChse = {"支付宝支付","微信支付" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择在线支付方式");
		builder.setItems(arrayChse,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								switch (which) {
									case 0:
										runOnUiThread(new Runnable() {
											public void run() {
												ToastUtil.showDialog(BusineDetailUpkeepActivity.this,"请稍候",R.layout.mydialog_network_load);
									}});
									ThreadPoolManager.getInstance().addTask(new Runnable() {
									public void run() {
								}});
								break;
								case 1:  //微信支付============================
									// The WeChat choice creates sb, which genAppSign, genPayReq
									// and GetPrepayIdTask append to, so this must run before any
									// WeChat signing.
									api = WXAPIFactory.createWXAPI(BusineDetailUpkeepActivity.this,"YOUR_WECHAT_APP_ID");
									sb = new StringBuffer();
									msgApi.registerApp("YOUR_WECHAT_APP_ID");
									runOnUiThread(new Runnable() {
										public void run() {
											ToastUtil.showDialog(BusineDetailUpkeepActivity.this,"请稍候",R.layout.mydialog_network_load);
										}});
									ThreadPoolManager.getInstance().addTask(new Runnable() {
											public void run() {
											}
												});
									break;
									default:
									break;
								}
						}
				});
				builder.setNegativeButton("取消", null);
				builder.create().show();
}

			/**
			 * Sum of the selected ticket prices in refer; reset to 0 each time refer starts.
			 */
			Double ticketPriceAll = 0.00;
			/**
			 * Collects the pids of every child in expanded groups into packStr, each prefixed by a
			 * comma (for example ,12,15), then lets the user tick tickets. On confirm, no tick
			 * sends the order without a ticket. A total of 200 or more allows any tickets, 10 to
			 * under 200 allows ticket prices summing to at most 10, and under 10 refuses tickets.
			 */
			private void refer() {  						//优惠卷预约
			ticketPriceAll = 0.00;
			ticketId = "";
			packStr = "";
				String[] ticketNames = new String[ticketList.size()];
				final boolean[] arraySelected = new boolean[ticketList.size()];
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				final StringBuffer bufferPId = new StringBuffer();
					for (int i = 0; i < groupList.size(); i++) {
					childList = (ArrayList<BusineDetailBean.BigList>) groupList.get(i).get("childList");
					if (product_list.isGroupExpanded(i)) { //展开项
						for (int j = 0; j < childList.size(); j++) {
								packStr = packStr + ","	+ childList.get(j).getPid(); //packId;
						}
					}
				}

				bufferPId.append(packStr);
				for (int i = 0; i < ticketList.size(); i++) {
					ticketNames[i] = ticketList.get(i).getName();
					arraySelected[i] = false;
				}
				AlertDialog dialog = new AlertDialog.Builder(BusineDetailUpkeepActivity.this)
				.setTitle("是否使用优惠券？")
				.setIcon(R.drawable.logo)
				.setMultiChoiceItems(ticketNames, arraySelected,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which,
									boolean isChecked) {
								arraySelected[which] = isChecked;
							}
						})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface arg0,int arg1) {    //*****************************优惠券订单*********************
								StringBuffer ticket1 = new StringBuffer();
								StringBuffer ticket2 = new StringBuffer();
								for (int k = 0; k < arraySelected.length; k++) {
									if (arraySelected[k]) {
										ticketPrice = String.valueOf(ticketList.get(k).getPrice());
									     ticket2.append(ticketList.get(k).getId());
										ticket2.append(",");
									}
								}
								if (packStr == null) {
									Toast.makeText(BusineDetailUpkeepActivity.this, "请选择订单后提交", Toast.LENGTH_SHORT).show();
								} else {
									if (ticket2.length() == 0) {
										ticketId = "";
										ticketPrice = "0";
										forTicketOrder();
									} else	if (allMonery >= 200) { // 订单满200元
												// At 200 or more every selected ticket is kept and
												// its price added to ticketPriceAll.
												for (int k = 0; k < arraySelected.length; k++) {
													if (arraySelected[k]) {
														ticketPrice = String.valueOf(ticketList.get(k).getPrice());
														ticket1.append(ticketList.get(k).getId());
														ticket1.append(",");
														ticketPriceAll = ticketPriceAll	+ Double.parseDouble(ticketPrice);
													}
												}
												// Drops the trailing comma, so ids 3 and 7 read 3,7
												// rather than 3,7 with a comma after.
												ticket1.delete(ticket1.length()-1,ticket1.length());
												ticketId = ticket1.toString();
												forTicketOrder();
									} else {
										// Example: a total of 150 with tickets worth 5 and 10
										// gives 15, which is over 10 and refused; with only the 5
										// ticket the order goes ahead.
										if (allMonery < 200&& allMonery >=10) { // 订单在10到200元之间
												for (int k = 0; k < arraySelected.length; k++) {
													if (arraySelected[k]) {
														ticketPrice = String.valueOf(ticketList.get(k).getPrice());
														ticket1.append(ticketList.get(k).getId());
														ticket1.append(",");
														ticketPriceAll = ticketPriceAll	+ Double.parseDouble(ticketPrice);
													}
												}
												if(ticketPriceAll>10.00){   
													Toast.makeText(BusineDetailUpkeepActivity.this, "订单金额未满二百元，不能使用四十元代金卷", Toast.LENGTH_SHORT).show();
												} else {
													ticket1.delete(ticket1.length()-1,ticket1.length());
													ticketId = ticket1.toString();
													forTicketOrder();
												} 
										} else {     // 订单不满10元
											   Toast.makeText(BusineDetailUpkeepActivity.this, "订单金额未满十元，不能使用优惠功能", Toast.LENGTH_SHORT).show();
										}
									}
								}
							}})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								}
						}).create();
				dialog.show();
			}

			/**
			 * Sends HP061 with the total as text, the shop id narrowed to int, the joined ticket
			 * ids and jarro; the reply is message 5.
			 */
			private void forTicketOrder() {
			ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
					String resultHp061 = new HP_Model(BusineDetailUpkeepActivity.this)
					.HP061(Double.toString(allMonery),(int)businessId,ticketId, jarro.toString());
					Message msg = new Message();
					msg.obj = resultHp061;
					msg.what = 5;
					handler.sendMessage(msg);
			}});
		}

		/**
		 * Reports payState for orderCode through HP0103 on the calling thread. When the order is
		 * paid and isTen is 1 it opens My_Bribery_Money; isTen must be set, since comparing a null
		 * Long with 1 throws.
		 */
		private void returnPayState() {
		HP_Model hpData = new HP_Model(this);
		hpData.HP0103(payState, orderCode);
			if (payState == 1) {
			if (isTen == 1) {
				Intent intent = new Intent(
						BusineDetailUpkeepActivity.this,
						My_Bribery_Money.class);
			startActivity(intent);        
			} 
		}
		}

		/**
		 * 1 for paid, 0 for failed or cancelled; set by the UnionPay branch of onActivityResult
		 * before returnPayState runs.
		 */
		int payState;
		int plist = 0;
		/**
		 * UnionPay transaction number from HP049, passed to handle_Pay.
		 */
		String tn;
		Boolean success;
		String message;
		Long isTen;
		
		/**
		 * Runs HP049 synchronously, so it belongs on a worker thread. It fills success, message,
		 * tn and isTen and returns success, or false on an empty reply or a missing key.
		 */
		private Boolean getdata_Pay() {
		try {
			String resultStr = new HP_Model(BusineDetailUpkeepActivity.this).HP049(orderCode, ticketId,ticketPrice);
			if (TextUtils.isEmpty(resultStr)) {
				return false;
			}
			JSONObject jsonObj = new JSONObject(resultStr);
			success = jsonObj.getBoolean("success");
			message = jsonObj.getString("message");
			tn = jsonObj.getString("tn");
			isTen = jsonObj.getLong("isTen");
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

		/**
		 * Handler message codes, used beside the literal codes 1 to 7; HANDLE_TYPE shares the
		 * value 10 with the literal case.
		 */
		final int HANDLE_TYPE = 10;
		final int HANDLE_ORDER = 11;
		final int HANDLE_ERROR = 13;

		final int HANDLE_PAY = 12;

		final int HANDLE_TOALIPAY = 15;
		final int HANDLE_ALIPAY = 14;
		final int HANDLE_TOWECHATPAY = 18;

		final int TO_SELECT_TICKET = 19;

		/**
		 * Comma-joined ticket ids from refer; sent with HP061 and HP049.
		 */
		String ticketId = "";
		String ticketPrice;
		private IWXAPI api;
		/**
		 * Static, so other classes can read the WeChat order id without this instance; it is also
		 * copied to the application object.
		 */
		public static String wechat_order_id;
		String wechat_order_name = "";
		String wechat_order_price = "";
		String wechat_price;
		public static String isTens;

		String alipay_order_id;
		String alipay_order_name;
		String alipay_order_price;
		String alipay_order_memo = "";

		/**
		 * Builds the Alipay order text from the alipay_ fields and posts the SDK's result string
		 * as HANDLE_ALIPAY.
		 */
		Runnable alipayRunnable = new Runnable() {
		@Override
		public void run() {
			String result = new PayTask(BusineDetailUpkeepActivity.this).pay(new AliUtils()
					.getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_memo, alipay_order_price));
			Message msg = handler.obtainMessage();
			msg.what = HANDLE_ALIPAY;
			msg.obj = result;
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
		 * Sends state 1 for alipay_order_id through HP0105 and logs the reply.
		 */
		private void returnPayState_9000() {
		HP_Model hpData = new HP_Model(BusineDetailUpkeepActivity.this);
		String jsonres = hpData.HP0105(1, alipay_order_id);
		LogCatUtil.e("HP0105", "/" + jsonres);
		if (isTen==1) {
		} else {
		}
	}

		/**
		 * Sends state 0 for alipay_order_id, then opens My_OrderListActivity.
		 */
		private void returnPayState_6000() {
		HP_Model hpData = new HP_Model(BusineDetailUpkeepActivity.this);
		String jsonres = hpData.HP0105(0, alipay_order_id);
		LogCatUtil.e("HP0105", "/" + jsonres);
		Intent intent = new Intent();
		intent.setClass(BusineDetailUpkeepActivity.this,My_OrderListActivity.class);
		startActivity(intent);
	}

		/**
		 * Starts UnionPay with the tn from getdata_Pay; the outcome is read in onActivityResult
		 * from the pay_result extra.
		 */
		private void handle_Pay() {
		// 银联支付
		UPPayAssistEx.startPayByJAR(BusineDetailUpkeepActivity.this, PayActivity.class, null,null, tn, "00");
	}

	/**
	 * Three cases by request code: TO_SELECT_TICKET with result 50 stores the chosen ticket; any
	 * request other than 17 is read as a UnionPay result; request 17 with RESULT_OK (-1) applies a
	 * product swap.
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		// A ticket request ending with any other result code falls into the UnionPay branch, which
		// returns early for lack of a pay_result extra.
		if (request == TO_SELECT_TICKET && result == 50) {
			Bundle bundle = data.getExtras();
			ticketId_selected = bundle.getString("ticketId");
			new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.wljzppjylxqzyybznsrcld17wdphhjtcxxx)).setIcon(R.drawable.logo).setNegativeButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}}).show();
		} else  if (request != 17) {
			// 银联支付返回值
			plist = 0;
			if (data == null || data.getExtras() == null
					|| data.getExtras().getString("pay_result") == null) {
				return;
			}
			orderList.clear();
			orderListAdapter.notifyDataSetChanged();
			String strcode;
			String str = "";
			strcode = data.getExtras().getString("pay_result");
			// Only success sets payState to 1. An unrecognised code keeps the previous payState
			// and an empty message.
			if (strcode.equalsIgnoreCase("success")) {
				str = "支付成功！";
				payState = 1;
			} else if (strcode.equalsIgnoreCase("fail")) {
				str = "支付失败！";
				payState = 0;
			} else if (strcode.equalsIgnoreCase("cancel")) {
				str = "用户取消了支付";
				payState = 0;
			}
			// The report runs on its own thread while the result dialog shows; dismissing the
			// dialog closes the screen.
			Thread thr = new Thread(YinlianpayRunnable);
			thr.start();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(str);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.create().show();
		} else if (result == -1) {
			// ---从更换商品页返回的标记---
			goodsFlag = data.getStringExtra("flag");
			LogCatUtil.e("onActivityResult", "runing" + goodsFlag);
			// Swap result: the total and all groups are reset, the saved groups come back from
			// GoodsUtils, and the chosen child takes the new product with count 0.
			if (goodsFlag != null) {
				allMonery = 0.00;
				price_tv.setText("0.00");
				for (int i=0;i<groupList.size();i++) {
					product_list.collapseGroup(i); //折叠
				}
				ToastUtil.showDialog(BusineDetailUpkeepActivity.this, "",
						R.layout.mydialog_network_load);
				goodsId = data.getStringExtra("id");
				goodsName = data.getStringExtra("name");
				goodsPrice = data.getStringExtra("price");
				goodsPic = data.getStringExtra("pic");
				groupList1 = new ArrayList<HashMap<String, Object>>();
				childList1 = new ArrayList<HashMap<String, String>>();
				businessMap1 = new HashMap<String, String>();
				ticketList1 = new ArrayList<HashMap<String, String>>();
				groupList1 = GoodsUtils.getGroupListUtil();
				ticketList1 = GoodsUtils.getTicketList();
				businessMap1 = GoodsUtils.getBusinessMap();
				LogCatUtil.e("onActivityResult", "runing"+ groupList1.size() + "/" + ticketList1.size()+ goodsName);
				childList1 = (ArrayList<HashMap<String, String>>) groupList1
						.get(GoodsUtils.getGroupP()).get("childList");
				childList1.get(GoodsUtils.getChildP()).put("pid", goodsId);
				childList1.get(GoodsUtils.getChildP()).put("pName", goodsName);
				childList1.get(GoodsUtils.getChildP()).put("price", goodsPrice);
				childList1.get(GoodsUtils.getChildP()).put("pic", goodsPic);
				childList1.get(GoodsUtils.getChildP()).put("number", "0");
				productAdapter.notifyDataSetChanged();
				ToastUtil.dismissDialog();
			}
		}
	}

		/**
		 * Runs returnPayState off the main thread after a UnionPay result.
		 */
		Runnable YinlianpayRunnable = new Runnable() {
		@Override
		public void run() {

			returnPayState();
		}
	};


		/**
		 * Gets a WeChat prepay id. doInBackground posts the unified-order XML, decodes the reply,
		 * then builds and sends the PayReq from the worker; onPostExecute only logs into sb and
		 * keeps the decoded map.
		 */
		@SuppressWarnings("deprecation")
		private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

		GetPrepayIdTask() {
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			if (result == null) {
				return;
			}
			sb.append("prepay_id" + "\n" + result.get("prepay_id") + "\n\n");
			resultunifiedorder = result;// 为了得到prepayID
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {

			String url = getString(R.string.wx_unifiedorder);// 统一下单接口
			// 生成统一支付所需参数，获得prepayID
			byte[] buf = WechatUtil.httpPost(url, genProductArgs());
			// An empty response, or a null decode below, ends the task with null, and
			// onPostExecute then does nothing.
			if (buf == null) {
				return null;
			}
			

			String content = new String(buf);
			
			Map<String, String> xml = decodeXml(content); // 为了得到prepayID
			if (xml == null) {
				return null;
			}

			// Must be set before genPayReq, which copies it into req.
			pid = xml.get("prepay_id");
			genPayReq();
			sendPayReq();
			return xml;
		}
	}

	/**
	 * Turns a flat XML reply into a tag-to-text map. A repeated tag keeps its last text. A tag
	 * with child elements or malformed input makes the parser throw, and the method then returns
	 * null.
	 */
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

					// The root xml tag is skipped, since calling nextText on it would read its
					// children.
					if ("xml".equals(nodeName) == false) {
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
			Log.e("orion_catch1", e.toString());
		}
		return null;

	}

	/**
	 * MD5 text of a random number from 0 to 9999.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	/**
	 * Unix time in whole seconds, as the payment request's timestamp field.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Prepay id from the unified-order reply.
	 */
	String pid;


		/**
		 * Reports the WeChat order id and the out_trade_no held in codesla through HP0108. codesla
		 * is set by genProductArgs, which runs earlier in the same task.
		 */
		private void sendcode() {
		HP_Model hpData = new HP_Model(BusineDetailUpkeepActivity.this);
		String jsonres = hpData.HP0108(wechat_order_id, codesla);
		LogCatUtil.e("HP0108", "/" + jsonres);
	}

	
		/**
		 * Builds the unified-order request: fixed parameters plus a nonce, a fresh out_trade_no in
		 * codesla, the order name and the fen amount, signed with genPackageSign and rendered as
		 * XML. Any exception returns null.
		 */
		private String genProductArgs() {
		StringBuffer xml = new StringBuffer();
		try {
			String nonceStr = genNonceStr();   //随机字符串
			codesla = genOutTradNo();
			xml.append("</xml>");
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("sub_appid",
					"YOUR_WECHAT_APP_ID"));
			packageParams.add(new BasicNameValuePair("body", wechat_order_name));
			packageParams.add(new BasicNameValuePair("mch_id",
					"YOUR_WECHAT_MCH_ID")); // 商户id
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr)); // 随机字符串
			packageParams
					.add(new BasicNameValuePair("notify_url", getString(R.string.http_path) + "chat/chatTrade.action"));
			packageParams.add(new BasicNameValuePair("out_trade_no", codesla)); // out_trade_no 是保证每笔订单都是唯一的，随机生成
			packageParams
					.add(new BasicNameValuePair("spbill_create_ip", "192.168.1.1"));
			packageParams.add(new BasicNameValuePair("total_fee", wechat_price));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));

			// The sign covers the pairs in list order and is added afterwards, so it is not part
			// of its own input.
			String sign = genPackageSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));

			String xmlstring = toXml(packageParams);
			// Rereads the XML's default-charset bytes as ISO-8859-1, one char per byte.
			return new String(xmlstring.toString().getBytes(), "ISO8859-1");
		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Example: the pairs body=A and trade_type=APP give
	 * <xml><body>A</body><trade_type>APP</trade_type></xml>; values are inserted as given.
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
		
		Log.e("orion", sb.toString());
		return sb.toString();
	}

	/**
	 * Joins the pairs as name=value& in list order, then appends key= and the fixed key string,
	 * and returns the MD5 text unchanged in case; the joined text is also appended to sb.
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

		this.sb.append("sign str" + "\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes());
		Log.e("orion3", appSign);
		return appSign;
	}

	/**
	 * Same joining as genAppSign, but the digest is upper-cased and sb is left alone.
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

		String packageSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		return packageSign;
	}

	/**
	 * MD5 text of the current milliseconds followed by a random long, joined as one decimal
	 * string.
	 */
	private String genOutTradNo() {
		Random random = new Random();    //为每笔订单都生成一个随机数。out_trade_no 是保证每笔订单都是唯一的
		return MD5.getMessageDigest((String.valueOf(System.currentTimeMillis()) + random.nextLong()).getBytes()); 
	}
	
	/**
	 * Fills req from fixed values, pid, a new nonce and the current seconds.
	 */
	private void genPayReq() {   //微信支付请求参数
		req.appId = "YOUR_WECHAT_APP_ID";            
		req.partnerId = "YOUR_WECHAT_MCH_ID";
		req.prepayId = pid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());
		
		// The sign pairs are listed in alphabetical key order, and genAppSign signs them in that
		// order.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);
		sb.append("sign" + "\n" + req.sign + "\n\n");
	}
	
	/**
	 * Decoded unified-order reply, kept by onPostExecute.
	 */
	Map<String, String> resultunifiedorder;
	/**
	 * Debug text gathered during WeChat signing; created in dialogChose's WeChat branch and null
	 * before then.
	 */
	StringBuffer sb;
	/**
	 * One request object reused across payments; genPayReq overwrites every field it sends.
	 */
	PayReq req = new PayReq();
	/**
	 * Created with the application context and no app id; sendPayReq registers the id before every
	 * send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(YangchedouApplication.getInstance(), null);

	/**
	 * Registers, sends req, then reports the order through sendcode on the same worker thread.
	 */
	private void sendPayReq() {   //***************************微信支付****************************
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
		sendcode();
	}

	/**
	 * Checking collapses every group, zeroes allMonery, sets moneyState and resets every child
	 * count to 0, so the next group click adds that group's prices once. Unchecking only sets the
	 * label to 0.0.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			for (int i=0;i<groupList.size();i++) {
				product_list.collapseGroup(i); //折叠
			}
			allMonery = 0.00;
			moneyState = true;
			if (map_hp084.size() == 0) {
				allMonery1 = 0.00;
			}
			Double allmoney = allMonery + allMonery1;
			DecimalFormat df = new DecimalFormat("#0.00");
			price_tv.setText(df.format(allmoney));
			for (int i = 0; i < groupList1.size(); i++) {
				childList1 = (ArrayList<HashMap<String, String>>) groupList1
						.get(i).get("childList");
				for (int j = 0; j < childList1.size(); j++) {
					childList1.get(j).put("number", "0");
				}
			}
		} else {
			price_tv.setText("0.0");
		}

	}



	/**
	 * Expandable list over the groupList1 maps: groups show the name and labour price, and
	 * children show product, unit price and count with add, remove and swap buttons.
	 */
	class  ProductAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return groupList1.size();
		}
		// 子项数目
		@Override
		public int getChildrenCount(int groupPosition) {
			// Also points childList1 at this group's children as a side effect.
			childList1 = (ArrayList<HashMap<String, String>>) groupList1.get(groupPosition).get("childList");
			return ((ArrayList<HashMap<String, String>>) groupList1.get(groupPosition).get("childList")).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
				return groupList1.get(groupPosition);
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
				childList1 = (ArrayList<HashMap<String, String>>) groupList1.get(groupPosition).get("childList");
				return childList1.get(childPosition);  //bigList
		}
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

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_explist_group, null);
			}
			TextView tv_money = (TextView) convertView.findViewById(R.id.tv_twmonery);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_group);
			ImageView ico = (ImageView) convertView.findViewById(R.id.group_ico);
			// Drawing also does bookkeeping: an expanded group puts each child with a nonzero
			// count into map_hp082 keyed by pid, and a collapsed group removes all its pids, so
			// the map follows the last drawn state.
			if (isExpanded) {
				ico.setImageResource(R.drawable.blue_true);
                childList1 = (ArrayList<HashMap<String, String>>) groupList1.get(groupPosition).get("childList");
				for (int i = 0; i < childList1.size(); i++) {
					if (!childList1.get(i).get("number").equals("0")) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("number", childList1.get(i).get("number"));
						hashMap.put("pid", childList1.get(i).get("pid"));
						map_hp082.put(childList1.get(i).get("pid"), hashMap);
					}
				}
			} else {
				ico.setImageResource(R.drawable.grey_true);
				{
					childList1 = (ArrayList<HashMap<String, String>>) groupList1.get(groupPosition).get("childList");
					for (int i = 0; i < childList1.size(); i++) {
						map_hp082.remove(childList1.get(i).get("pid"));
					}
				}
			}

				tv.setText(groupList1.get(groupPosition).get("bigName").toString());
				tv_money.setText("工时费："+ groupList1.get(groupPosition).get("bigPrice").toString() + "元");
            return convertView;
		}
        // 子项---view
		@Override
		public View getChildView(final int groupPosition,
								 final int childPosition, boolean isLastChild,
								 View convertView, ViewGroup parent) {
			LogCatUtil.e("getChildView", "running");
			View child = convertView;
			if (child == null) {
				child = getLayoutInflater().inflate(R.layout.item_explist_child,null);
			}
			ImageView img = (ImageView) child.findViewById(R.id.img_child_photo);
			TextView name = (TextView) child.findViewById(R.id.tv_child_name);
			TextView price = (TextView) child.findViewById(R.id.tv_child_price);
			final TextView item_displine_num = (TextView) child.findViewById(R.id.tv_child_num);
			TextView add = (TextView) child.findViewById(R.id.tv_child_add);
			TextView delete = (TextView) child.findViewById(R.id.tv_child_less);
			TextView tv_change = (TextView) child.findViewById(R.id.tv_change);
			// Positions travel on view tags because recycled child views get new positions; the
			// listeners read the tags at click time.
			tv_change.setTag(R.id.tag_first, groupPosition);
			tv_change.setTag(R.id.tag_second, childPosition);

			add.setTag(R.id.tag_first, groupPosition);
			add.setTag(R.id.tag_second, childPosition);
			
			delete.setTag(R.id.tag_first, groupPosition);
			delete.setTag(R.id.tag_second, childPosition);
			// hp082
			childList1 = (ArrayList<HashMap<String, String>>) groupList1.get(groupPosition).get("childList");
			tempMap2 = childList1.get(childPosition);

			name.setText(tempMap2.get("pName"));
			price.setText("￥" + tempMap2.get("price"));
			item_displine_num.setText(tempMap2.get("number"));
			
			add.setOnClickListener(new View.OnClickListener() {   //加数量


				@Override
				public void onClick(View v) {
					int groupPos = (Integer) v.getTag(R.id.tag_first);
					int childPos = (Integer) v.getTag(R.id.tag_second);
					childList1 = (ArrayList<HashMap<String, String>>) groupList1.get(groupPos).get("childList");
					// Example: count 2 at price 30 becomes count 3 and adds 30 to allMonery.
					int addNumber = Integer.parseInt(childList1.get(childPos).get("number")) + 1;
					childList1.get(childPos).put("number", Integer.toString(addNumber));
					allMonery = allMonery + Double.parseDouble(childList1.get(childPos).get("price"));
					item_displine_num.setText(childList1.get(childPos).get("number")); //赋值
					
					if (map_hp084.size() == 0) {
						allMonery1 = 0.00;
					}
					Double allmoney = allMonery + allMonery1;
					DecimalFormat df = new DecimalFormat("#0.00");
					price_tv.setText(df.format(allmoney));
					// Stored under the pid with the new count, replacing any earlier entry for
					// that pid.
					Map<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("number", childList1.get(childPosition).get("number"));  //加了数量
					hashMap.put("pid", childList1.get(childPosition).get("pid"));
					map_hp082.put(childList1.get(childPosition).get("pid"),hashMap);
				}
			});
            tv_change.setOnClickListener(new View.OnClickListener() {	 // 更换商品
				@Override
				public void onClick(View view) {
					int groupPos = (Integer) view.getTag(R.id.tag_first);
					int childPos= (Integer) view.getTag(R.id.tag_second);
					// The groups, tickets and shop map go to GoodsUtils statics, so
					// onActivityResult for request 17 can restore them after the swap screen.
					GoodsUtils.setChildP(childPos);
					GoodsUtils.setGroupP(groupPos);
					GoodsUtils.setGroupListUtil(groupList1);
					GoodsUtils.setTicketList(ticketList1);
					GoodsUtils.setBusinessMap(businessMap1);
					childList1 = (ArrayList<HashMap<String, String>>) groupList1.get(groupPos).get("childList");
					Intent intentP = new Intent();
					Bundle bundle = new Bundle();
					// --------送参数
					bundle.putString("pid", childList1.get(childPos).get("pid"));
					bundle.putString("businessId", String.valueOf( businessId ));
					bundle.putString("from", "新保养详情");
					intentP.putExtra("bundle", bundle);
					intentP.setClass(BusineDetailUpkeepActivity.this, Find_Business_ChangeActivity.class);
					startActivityForResult(intentP, 17);
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {  //  减数量-----------------
				@Override
				public void onClick(View v) {
					int groupPos = (Integer) v.getTag(R.id.tag_first);
					int childPos = (Integer) v.getTag(R.id.tag_second);
					childList1 = (ArrayList<HashMap<String, String>>) groupList1.get(groupPos).get("childList");
					// This button never lowers a count below 1: 3 becomes 2, and 1 stays 1.
					if (Integer.parseInt(childList1.get(childPos).get("number")) > 1) {
						int addNumber = Integer.parseInt(childList1.get(childPos).get("number")) - 1;
						childList1.get(childPos).put("number", Integer.toString(addNumber));
						item_displine_num.setText(childList1.get(childPos)
								.get("number"));
						allMonery = allMonery - Double.parseDouble(childList1
								.get(childPos).get("price"));
						if (map_hp084.size() == 0) {
								allMonery1 = 0.00;
						}
						Double allmoney = allMonery + allMonery1;
						DecimalFormat df = new DecimalFormat("#0.00");
						price_tv.setText(df.format(allmoney));
						// The map entry for the pid must already exist; the add button or
						// getGroupView creates it.
						map_hp082.get(childList1.get(childPosition).get("pid")).put("number", childList1.get(childPosition).get("number"));
					}
				}
			});
			String path = getString(R.string.http_path)+ childList1.get(childPosition).get("pic");
			ImageLoader.getInstance().displayImage(path, img);

			return child;
			
			
		}
		// 子项是否可选中,如果需要设置子项的点击事件，需要返回true
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// True lets the list pass child clicks to its child click listener.
			return true;
		}
	}

	/** get the pId from the ArrayList */
	    String packStr;
}
