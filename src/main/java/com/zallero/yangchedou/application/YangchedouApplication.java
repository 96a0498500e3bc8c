/*
 * Holds process-wide state for the app. onCreate stores the singleton, sets up the image loader
 * with memory and disk caching, and creates the location client. The client's listener writes the
 * static latitude and longitude and the current city. The class also keeps the login token and
 * session id, the list of open screens used to close them all, and the WeChat payment order id and
 * flag.
 */
package com.zallero.yangchedou.application;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态：定位、城市、登录令牌、打开的界面、微信支付订单。
 */
public class YangchedouApplication extends Application {

	/**
	 * Set in onCreate; getInstance and getApplication return null before that.
	 */
	private static YangchedouApplication instance;

	/** 定位结果（BaiduLocation 写入） */
	public static double latitude;
	public static double longitude;
	/** 首页选择的城市 */
	public static String cityName = "";
	/**
	 * Created once by InitLocation and shared; the caller must start it.
	 */
	public static LocationClient mLocationClient;

	/** 定位到的城市，未定位时为"定位失败" */
	public String currentCityName = "定位失败";
	public String token = "";
	public String sessionid = "";
	public String channelId = "";
	/** 分享模式：0 分享下载地址，1 分享文字 */
	public int ShareMode;

	/**
	 * Filled by AllBaseActivity on create and emptied on destroy; addActivity adds no duplicates.
	 */
	private List<FragmentActivity> activityList = new ArrayList<FragmentActivity>();

	private String wechat_order_id = "0000"; //微信支付 获取ID
	private String isTens = "0";

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before InitLocation, which passes instance to the LocationClient and uses it
		// in the listener.
		instance = this;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
		// 定位客户端随应用创建，读取 mLocationClient 的界面（Home_PageActivity）都能拿到它
		InitLocation();
	}

	public static YangchedouApplication getInstance() {
		return instance;
	}

	public static YangchedouApplication getApplication() {
		return instance;
	}

	/** 准备定位客户端（由调用者 start()），定位结果写入经纬度和当前城市 */
	public static void InitLocation() {
		// Guards against a second client and a second listener on repeated calls.
		if (mLocationClient != null) {
			return;
		}
		mLocationClient = new LocationClient(instance);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// A fix without a city keeps the previous city name instead of overwriting it.
				if (location.getCity() != null) {
					instance.currentCityName = location.getCity();
				}
			}
		});
	}

	public void addActivity(FragmentActivity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public List<FragmentActivity> getAllActivity() {
		return activityList;
	}

	/** 关闭所有打开的界面 */
	public void exitAllActivity() {
		// Loops over a copy, so the list can change while screens finish; clear then drops any
		// left.
		for (FragmentActivity activity : new ArrayList<FragmentActivity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/** 退出登录：清除令牌 */
	public void clear() {
		token = "";
		sessionid = "";
	}

	public String getWechat_order_id() {
		return wechat_order_id;
	}

	public void setWechat_order_id(String wechat_order_id) {
		this.wechat_order_id = wechat_order_id;
	}

	public String getWechat_isTens() {
		return isTens;
	}

	public void setWechat_isTens(String isTens) {
		this.isTens = isTens;
	}
}
