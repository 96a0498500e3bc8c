/*
 * Shows one service business's details and lets the user book a maintenance appointment or phone
 * the business. onCreate binds the views, reads businessId from the intent, shows a blocking
 * spinner and starts runnable on a new thread. That thread calls getData, which fills businessMap,
 * orderProductArrayList, num and orderAbility from the server reply, then posts HANDLE_TYPE or
 * HANDLE_ERROR to handler, whose handle_data fills the views and centres the Baidu map on the
 * business. Booking runs through onClick: verifyDate checks the chosen time, then request submits
 * it on the thread pool and posts message 55, whose successful reply closes the activity.
 */
package com.zallero.yangchedou;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.zallero.yangchedou.adapter.OrderProductAdapter;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.OrderProduct;
import com.zallero.yangchedou.methods.CircleImageView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.Date_Time_PickerView;
import com.zallero.yangchedou.view.SpringScrollV;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Find_Coupon_maintain_BusinessActivity extends FragmentActivity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener, View.OnClickListener, SpringScrollV.OnScrollListener {
	PoiSearch mPoiSearch;
	BaiduMap mBaiduMap;
	MapView mMapView;
	HashMap<String, String> businessMap;
	ImageDownloader mDownloader;
	ImageView iv_back;
	CircleImageView civ_portrait;
	private SpringScrollV myScrollView;
	RelativeLayout rlayout_business, rlayout_map, rlayout_business_address,rlayout_business_phone;
	TextView tv_business_name, tv_business_hours, tv_business_address, tv_business_phone;
	private TextView btn_submit;
	Intent intent;
	JSONObject obj;
	/**
	 * goodsFlag is read from the "flag" extra; carId and tn are not assigned anywhere in this
	 * class.
	 */
	String goodsFlag, tn, carId;
	int plist = 0;

	private String nameStr = "";
	private String businessId = "";
	private String message = "";
	/**
	 * Boxed flag written by getData on the worker thread and read by runnable straight after, to
	 * pick the message sent to handler.
	 */
	Boolean success;
	ProgressDialog proDialog;
	ProgressDialog dialog2;
	HashMap<String, Object> tempMap;
	ArrayList<String> imageList;
	/**
	 * Holds the yyyy-MM-dd part chosen in the date picker until the time picker callback appends
	 * the time to it.
	 */
	private String resultStr = "";
	/**
	 * HANDLE_TYPE also serves as the request code for the CALL_PHONE permission in
	 * onTestPermission and onRequestPermissionsResult.
	 */
	final int HANDLE_TYPE = 10;
	final int HANDLE_ERROR = 13;
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Set from the reply's "appointment" value; "0" makes the submit button refuse to book.
	 */
	private String orderAbility = "";//预约的订单能力
	private ArrayList<OrderProduct> orderProductArrayList = new ArrayList<>();
	private MyListView order_product_lv;
	private OrderProductAdapter orderProductAdapter;
	private String orderDate = "";
	private EditText order_remark_et;
	private TextView order_time_tv;
	private String remarkStr = "";
	/**
	 * Comment count from the reply's "commentCnt"; 0 makes the comment row ignore taps.
	 */
	private int num = 0;
	private TextView goto_pay_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies when the window is created.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the window rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find__coupon_maintain__business);
		if(Build.VERSION.SDK_INT>=19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		civ_portrait = (CircleImageView) findViewById(R.id.civ_portrait);
		iv_back 	 = (ImageView) findViewById(R.id.iv_back);
		myScrollView = (SpringScrollV) findViewById(R.id.myScrollView);
		tv_business_name = (TextView) findViewById(R.id.tv_business_name);
		tv_business_hours = (TextView) findViewById(R.id.tv_business_hours);
		tv_business_address = (TextView) findViewById(R.id.tv_business_address);
		tv_business_phone = (TextView) findViewById(R.id.tv_business_phone);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		order_time_tv = (TextView)findViewById(R.id.order_time_tv);
		order_remark_et = (EditText)findViewById(R.id.order_remark_et);
		order_product_lv = (MyListView)findViewById(R.id.order_product_lv);
		goto_pay_tv = (TextView)findViewById(R.id.goto_pay_tv);
		comment_tv = (TextView) findViewById(R.id.comment_tv);
		comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
		rlayout_business = (RelativeLayout) findViewById(R.id.rlayout_business);
		rlayout_business_address   = (RelativeLayout) findViewById(R.id.rlayout_business_address);
		rlayout_map = (RelativeLayout) findViewById(R.id.rlayout_map);
		rlayout_business_phone = (RelativeLayout) findViewById(R.id.rlayout_business_phone);
		// The map drawn by the SupportMapFragment receives the marker and camera moves, while
		// mMapView is only forwarded lifecycle calls.
		mBaiduMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
		mMapView = (MapView) findViewById(R.id.bmapView);
		orderProductAdapter = new OrderProductAdapter(orderProductArrayList,this);
		order_product_lv.setAdapter(orderProductAdapter);

		btn_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rlayout_business.setOnClickListener(this);
		rlayout_business_address.setOnClickListener(this);
		rlayout_business_phone.setOnClickListener(this);
		order_time_tv.setOnClickListener(this);
		myScrollView.setOnScrollListener(this);
		goto_pay_tv.setOnClickListener(this);
		comment_ll.setOnClickListener(this);
		// This local intent hides the intent field, which onClick later reuses for its own
		// launches.
		Intent intent = getIntent();
		businessId = intent.getStringExtra("businessId");
		goodsFlag=intent.getStringExtra("flag");
		// 进入到页面中显示进度条
		dialog2 = new ProgressDialog(this);
		dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog2.setIcon(R.drawable.icon_yangchedou);
		dialog2.setTitle("提示");
		dialog2.setMessage("正在加载..");
		dialog2.setCanceledOnTouchOutside(false);// 点击其他地方不消失
		dialog2.setCancelable(false);// 按返回不消失
		// The spinner cannot be dismissed by the user; runnable dismisses it after getData
		// returns, whatever the outcome.
		dialog2.show();
		new Thread(runnable).start();
	}


	/**
	 * Submits the booking for businessId with the picked time and remark on the shared thread
	 * pool, then hands a non-empty reply to handler as message 55.
	 */
	private void request(){
		ThreadPoolManager.getInstance().addTask(
				new Runnable() {
					@Override
					public void run() {
						HP_Model hp = new HP_Model(Find_Coupon_maintain_BusinessActivity.this);
						// businessId is parsed as a decimal int here, so a missing or non-numeric
						// extra throws NumberFormatException on the pool thread.
						String result = hp.HP072(Integer.parseInt(businessId),orderDate,remarkStr,0L);
						Log.e("result", "/" + result);
						ToastUtil.dismissDialog();
						// An empty reply stops here, so no message 55 is posted and the activity
						// stays open.
						if (TextUtils.isEmpty(result)) {
							ToastUtil.showShortToast(Find_Coupon_maintain_BusinessActivity.this, "请求失败！");
							return;
						}
						Message message = new Message();
						message.what = 55;
						message.obj = result;
						handler.sendMessage(message);
					}
				});
	}

	/**
	 * Created on the main thread, so every case below runs on the UI thread whatever thread sent
	 * the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case HANDLE_TYPE:
					handle_data();
					break;
				case HANDLE_ERROR:
					// Shows the field message that getData took from the server; it stays "" if
					// the fetch failed before the reply was parsed.
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					break;


				// Booking reply from request: "success" is compared as the string "true"; success
				// closes the screen, failure only shows the server message, and a malformed reply
				// only prints a stack trace.
				case 55:
					String result = msg.obj.toString();
					try {
						JSONObject jsonObject = new JSONObject(result);
						String message = jsonObject.getString("message");
						String success = jsonObject.getString("success");
						if (success.equals("true")) {
							ToastUtil.showShortToast(Find_Coupon_maintain_BusinessActivity.this,message+"");
							finish();
						} else {
							ToastUtil.showShortToast(Find_Coupon_maintain_BusinessActivity.this,message+"");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	/**
	 * Runs on the thread started in onCreate, so getData's blocking network call stays off the UI
	 * thread.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			success = getData();
			dialog2.dismiss();
			Message message = handler.obtainMessage();
			if (success) {
				message.what = HANDLE_TYPE;
			} else {
				message.what = HANDLE_ERROR;
			}
			handler.sendMessage(message);
		}
	};
	/**
	 * Runs addData on its own thread because it posts to the network.
	 */
	Runnable add_runnable = new Runnable() {
		@Override
		public void run() {

			addData();
		}
	};

	/**
	 * Fills the header, comment summary, portrait, hours, address and phone from businessMap,
	 * starts the search modules, and places a marker and camera on the business location; it runs
	 * only after getData returned true.
	 */
	private void handle_data() {
		// The list is filled on the main thread by getData, and the adapter is set again and
		// notified here.
		order_product_lv.setAdapter(orderProductAdapter);
		orderProductAdapter.notifyDataSetChanged();
		tv_business_name.setText(businessMap.get("name"));
		comment_tv.setText("客户评价共计" + num + "次，点击查看");
		// The portrait URL is the configured server path with the relative pic0 value appended.
		String url = getString(R.string.http_path) + businessMap.get("pic0");
		ImageDownloader downloader = new ImageDownloader();
		// The URL is stored as the view's tag, and the tag is cleared once the bitmap is set.
		civ_portrait.setTag(url);
		downloader.imageDownload(url,civ_portrait, getString(R.string.sdcard_path), this,
				new OnImageDownload() {
					@Override
					public void onDownloadSucc(Bitmap bitmap, String url,ImageView image) {
						image.setImageBitmap(bitmap);
						image.setTag("");
					}
				});

		// The hours string is inserted into the business_hours resource format.
		tv_business_hours.setText(String.format(getString(R.string.business_hours), businessMap.get("hours")));// 营业时间
		tv_business_address.setText(businessMap.get("linkAddress"));
		tv_business_phone.setText(businessMap.get("linkPhone"));
		// 初始化搜索模块，注册事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		// Both search objects are created here, not in onCreate, so onDestroy finds them null if
		// loading failed.
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 在城市内进行搜索
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city("沈阳市").keyword("").pageNum(1));

		// 商家定位
		LatLng point = new LatLng(Double.parseDouble(businessMap.get("latitude")), Double.parseDouble(businessMap.get("longitude")));
		// Coordinates are parsed from businessMap; getData replaces empty values with "0", so an
		// empty field yields a marker at 0,0 instead of an exception.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location);
		MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
		mBaiduMap.addOverlay(option);

		// 将地图移动到商家位置
		// 对地图的中心点进行更新
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(15.0f).build());
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * Runs on the worker thread: fetches HP004A for businessId, parses the reply and returns the
	 * server's success flag, or false on an empty reply or any missing JSON key.
	 */
	private Boolean getData() {
		try {
			HP_Model hp = new HP_Model(Find_Coupon_maintain_BusinessActivity.this);
			String result = hp.HP004A(businessId);
			LogCatUtil.e("HP004A", "/" + result);
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			// Every getString/getInt/getJSONArray below throws JSONException for a missing key,
			// which ends parsing and returns false.
			JSONObject jobject = new JSONObject(result);
			message = jobject.getString("message");
			success = jobject.getBoolean("success");
			orderAbility = jobject.getString("appointment");
			num = jobject.getInt("commentCnt");
			// Each packList entry becomes an OrderProduct of id, logo and sname, collected first
			// into a local list.
			JSONArray packList = jobject.getJSONArray("packList");
			int i = 0;
			int packListLength = packList.length();
			final ArrayList<OrderProduct> packs = new ArrayList<>();
			for (;i<packListLength;i++) {
				JSONObject packObj = packList.getJSONObject(i);
				String id = packObj.getString("id");
				String logo = packObj.getString("logo");
				String sname = packObj.getString("sname");
				packs.add(new OrderProduct(id, logo, sname));
			}
			// The adapter's backing list is only changed on the UI thread; the items are appended,
			// so they add to whatever the list already holds, and this happens before
			// businessDetail is parsed.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					orderProductArrayList.addAll(packs);
					orderProductAdapter.notifyDataSetChanged();
				}
			});
			// The map keys differ from the JSON keys (link_phone becomes linkPhone, link_address
			// becomes linkAddress), and onClick and handle_data read the map keys.
			JSONObject detailObj = jobject.getJSONObject("businessDetail");
			businessMap = new HashMap<String, String>();
			imageList = new ArrayList<String>();
			String longitude = detailObj.getString("longitude");// 经度
			String latitude = detailObj.getString("latitude");// 纬度
			// Empty coordinates default to "0" so Double.parseDouble in handle_data gets a number.
			if (TextUtils.isEmpty(longitude))
				longitude = "0";
			if (TextUtils.isEmpty(latitude))
				latitude = "0";

			businessMap.put("maintaincard", detailObj.getString("maintaincard"));
			businessMap.put("washcard", detailObj.getString("washcard"));
			businessMap.put("longitude", longitude);// 经度
			businessMap.put("latitude", latitude);// 纬度
			businessMap.put("linkPhone", detailObj.getString("link_phone"));// 联系电话
			businessMap.put("name", detailObj.getString("name"));// 商家名称
			businessMap.put("linkAddress", detailObj.getString("link_address"));// 商家地址
			businessMap.put("hours", detailObj.getString("hours"));// 营业时间
			businessMap.put("level", detailObj.getString("level"));// 商家评价等级
			businessMap.put("picc", detailObj.getString("picc"));
			businessMap.put("id", detailObj.getString("id"));
			businessMap.put("pic0", detailObj.getString("pic0"));
			businessMap.put("name", detailObj.getString("name"));
			businessMap.put("commentCount", detailObj.getString("commentCount"));


		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// Returns the server's success flag, so a reply that parses but reports failure also leads
		// to HANDLE_ERROR.
		return success;

	}

	/**
	 * The MapView follows the activity lifecycle; the search objects are destroyed only if
	 * handle_data created them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		if (mSuggestionSearch != null) mSuggestionSearch.destroy();
		if (mPoiSearch != null) mPoiSearch.destroy();
	}

	/**
	 * Forwards resume and pause to the MapView so it suspends and restarts rendering with the
	 * activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * City search results are not used; the search started in handle_data has no visible effect
	 * here.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {}

	/**
	 * Toasts either the not-found text or the place's name and address.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns on a null result or null suggestion list and does nothing with a non-empty one.
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		if (result == null || result.getAllSuggestions() == null) {
			return;
		}
	}

	@Override
	public void onScroll(int scrollY) {

	}

	/**
	 * Reports the phone call to the server as FA011, with the stored registerId (default ""),
	 * businessId and the business phone; every exception is caught and ignored.
	 */
	private void addData() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("registerId",GetSharedData.GetData(this, "registerId", ""));
			obj.put("businessId", businessId);
			obj.put("phone", businessMap.get("linkPhone"));
			PostNetData.postResultForHttpGet(this, "register", "FA011", "FA011", obj);
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} catch (Exception e) {

		}
	}

	private TextView comment_tv;
	private LinearLayout comment_ll;

	/**
	 * Each branch receives a bundle carrying businessId, although only the recommend and sanbao
	 * launches attach it.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("businessId", businessId);
		switch (v.getId()) {
			case R.id.rlayout_business:
				Intent recommendIntent = new Intent(Find_Coupon_maintain_BusinessActivity.this,Find_BusinessRecommendActivity.class);
				recommendIntent.putExtras(bundle);
				startActivity(recommendIntent);
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_sanbao:
				Intent sanbaoIntent = new Intent(Find_Coupon_maintain_BusinessActivity.this,Sanbao.class);
				sanbaoIntent.putExtras(bundle);
				startActivity(sanbaoIntent);
				break;
			case R.id.btn_submit:
				// orderAbility is "" until getData sets it, so this check blocks only after a
				// reply containing "0" has arrived.
				if (orderAbility.equals("0")) {
					ToastUtil.showShortToast(this,"您尚未拥有免费保养券，请联系商家进行续保");
					return;
				}
				// The booking time is read back from the text the picker wrote into order_time_tv.
				orderDate = order_time_tv.getText().toString();
				if (orderDate.equals("")) {
					ToastUtil.showShortToast(this,"请选择预约时间");
					return;
				}
				remarkStr = order_remark_et.getText().toString();
				// verifyDate shows its own toast when it rejects, so this branch only returns.
				if (!verifyDate(orderDate)) {

					return;
				}
				// The loading dialog is closed by ToastUtil.dismissDialog inside request once the
				// server replies.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showDialog(Find_Coupon_maintain_BusinessActivity.this,"请稍候..",R.layout.mydialog_network_load);
					}
				});
				request();
				break;
			case R.id.comment_ll:
				// With no comments the tap is ignored and no list screen opens.
				if (num == 0) {
					return;
				}
				intent = new Intent(this, BusineCommentActivity.class);
				intent.putExtra("businessId", businessId);
				intent.putExtra("type", "maintain");
				startActivity(intent);
				break;

			case R.id.order_time_tv:
				// The picker writes the chosen date, then date and time, into this same view.
				getDateInfo(order_time_tv);
				break;
			case R.id.rlayout_business_address:
				// businessMap is null until getData has parsed the reply, so taps before then are
				// ignored.
				if (businessMap == null) break;
				intent = new Intent();
				intent.setClass(this, Find_Map_Location.class);
				intent.putExtra("lon",businessMap.get("longitude"));
				intent.putExtra("lat", businessMap.get("latitude"));
				startActivity(intent);
				break;
			case R.id.goto_pay_tv:
				intent = new Intent(this, ProductListActivity.class);
				intent.putExtra("businessId", businessId);
				startActivity(intent);
				break;
			case R.id.rlayout_business_phone:
				if (businessMap == null) break;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("拨打商家电话");
				builder.setMessage(businessMap.get("linkPhone"));
				builder.setIcon(R.drawable.icon_yangchedou);
				//添加AlertDiaLog.Builder对象的setPositiveButton()方法
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The report thread starts on confirm whether or not the call permission
						// is granted.
						new Thread(add_runnable).start();
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + businessMap.get("linkPhone")));
						// When permission has to be requested, no call is placed now;
						// onRequestPermissionsResult only toasts on denial, so the user must
						// confirm again.
						if (onTestPermission())
							startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create().show();
				break;
		}
	}

	/**
	 * 验证预约日期
	 *
	 * @param selectDate
	 */
	private boolean verifyDate(String selectDate) {
		// Both the selection and DateUtils.getCurrentTime must match this pattern; a date chosen
		// without a time, such as a bare yyyy-MM-dd, throws ParseException and shows the
		// choose-a-time toast.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = DateUtils.getCurrentTime();
		try {
			Date d = df.parse(selectDate);
			Date cd = df.parse(currentDate);
			// The millisecond difference divided by 86,400,000 is truncated, so 7 days and 1 hour
			// ahead gives 7 and passes, while 6 days and 23 hours gives 6 and is rejected.
			long fDate = (d.getTime() - cd.getTime()) / (1000 * 24 * 60 * 60);
			if (fDate < 7) {
				ToastUtil.showShortToast(this,"请预约7天之后日期");
				return false;
			}

		} catch (ParseException e) {
			e.printStackTrace();
			ToastUtil.showShortToast(this,"请选择预约时间");
			return false;
		}

		return true;
	}

	/**
	 * Opens the combined date and time picker starting at today and writes the result into
	 * textView in two steps.
	 */
	private void getDateInfo(final TextView textView) {
		Calendar calendar = Calendar.getInstance();
		new Date_Time_PickerView(this, 0,
				new Date_Time_PickerView.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						resultStr = "";
						// Calendar months are zero-based, hence month + 1; the string is split
						// back into parts so month and day can be zero-padded.
						String tempMonth = String
								.format("%d-%d-%d", year, month + 1, dayOfMonth);
						String[] dateArray = tempMonth.split("-");
						int monthStr = Integer.parseInt(dateArray[1]);
						int dayStr = Integer.parseInt(dateArray[2]);
						// Example: 5 March gives month 3 and day 5, padded to "03" and "05",
						// producing year-03-05.
						String stringMonth = monthStr < 10 ? "0" + dateArray[1] : dateArray[1];
						String stringDay = dayStr < 10 ? "0" + dateArray[2] : dateArray[2];
						resultStr = year + "-" + stringMonth + "-" + stringDay;
						textView.setText(resultStr);

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true,
				new Date_Time_PickerView.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String date;
						// The time is appended to resultStr, so the date callback must have run
						// first for the text to hold a full date and time.
						date = resultStr + " " + hourOfDay + ":" + minute + ":00";
						textView.setText(date);
					}
				}).show();
	}

	/**
	 * Returns true when calling is allowed; on API 23+ without CALL_PHONE it requests the
	 * permission with code HANDLE_TYPE and returns false.
	 */
	private boolean onTestPermission() {
		// Below API 23 the permission is granted at install time, so no runtime check is made.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, HANDLE_TYPE);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			// Only a denial, or an empty result from a cancelled request, is reported; a grant
			// does nothing further.
			case HANDLE_TYPE:
				// 仅在未授予权限时提示
				if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ToastUtil.showShortToast(this,"未获取打电话权限");
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
