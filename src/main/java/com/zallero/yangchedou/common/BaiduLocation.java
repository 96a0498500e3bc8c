package com.zallero.yangchedou.common;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zallero.yangchedou.application.YangchedouApplication;

/**
 * 百度定位: 定位结果写入 YangchedouApplication 的经纬度和当前城市
 */
public class BaiduLocation implements BDLocationListener {

	private LocationClient mLocationClient;

	public BaiduLocation(Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(this);
	}

	/**
	 * 开始定位, 返回是否已启动
	 */
	public boolean start() {
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		return mLocationClient.isStarted();
	}

	public void stop() {
		mLocationClient.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		YangchedouApplication.latitude = location.getLatitude();
		YangchedouApplication.longitude = location.getLongitude();
		if (location.getCity() != null) {
			YangchedouApplication.getInstance().currentCityName = location.getCity();
		}
	}
}
