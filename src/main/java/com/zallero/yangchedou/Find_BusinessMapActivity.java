/*
 * Shows businesses near the user's stored position as markers on a map and opens a detail bubble
 * when one is tapped. onCreate centres the map on YangchedouApplication's latitude and longitude
 * and starts a thread that runs getdata, which requests the business list and fills dataList. The
 * thread then sends HANDLE_TYPE or HANDLE_ERROR to handler on the main thread, which either calls
 * mark to add one marker per entry or toasts return_message. Each marker carries its entry in a
 * Bundle, so showLocation can fill the bubble and a dial button from it.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.PostNetData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Find_BusinessMapActivity extends Activity implements View.OnClickListener {

	MapView mapView;
	ImageView back;
	TextView liebiao;
	BaiduMap baiduMap;
	// 标志物
	Marker marker;
	// 定义Maker坐标点
	LatLng point;
	// 定义地图覆盖物选项
	OverlayOptions option;
	InfoWindow mInfoWindow;
	// 标志
	BitmapDescriptor bitmap;
	// 请求无线数据
	final int HANDLE_TYPE = 10;// 成功
	final int HANDLE_ERROR = 13;// 失败
	// 承载无线数据集合
	ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Runs off the main thread. handler is declared further down, but it is already set when run
	 * executes, because all field initializers finish before onCreate starts the thread.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 如果返回数据为true
			if (getdata()) {

				Message msg = handler.obtainMessage();
				msg.what = HANDLE_TYPE;
				handler.sendMessage(msg);
				// 如果返回数据为false
			} else {
				Message msg = handler.obtainMessage();
				msg.what = HANDLE_ERROR;
				handler.sendMessage(msg);
			}
		}
	};
	// 承载数据
	HashMap<String, String> dataMap;
	// 获取返回信息
	String return_message;
	// 获取数据请求
	Boolean success;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_business_map);
		// 获取控件
		back = (ImageView) findViewById(R.id.back);
		liebiao = (TextView) findViewById(R.id.liebiao);
		mapView = (MapView) findViewById(R.id.mapView);
		// 控件监听
		back.setOnClickListener(this);
		liebiao.setOnClickListener(this);

		// 取得BaiDuMap对象
		baiduMap = mapView.getMap();
		// 允许使用定位图层
		baiduMap.setMyLocationEnabled(true);
		// Zoom level 16 around the stored coordinates; the same point is also set as the location
		// layer's data, with a fixed direction of 100.
		MapStatusUpdate mapstatus = MapStatusUpdateFactory
				.newLatLngZoom(new LatLng(YangchedouApplication.latitude,
						YangchedouApplication.longitude), 16);
		baiduMap.animateMapStatus(mapstatus);
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder()
				// 设置方向
				.direction(100)
				// 设置纬度
				.latitude(YangchedouApplication.latitude)
				// 设置经度
				.longitude(YangchedouApplication.longitude).build();
		// 设定定位数据
		baiduMap.setMyLocationData(locData);
		setListener();
		new Thread(runnable).start();// 启动线程

	}
	/**
	 * 获取无线数据
	 */
	private Boolean getdata() {
		try {
			// 请求数据字符串
			String url = "register";
			// 标头
			String authorization = "DI002";
			// 密码
			String secretKey = "DI002";
			// Json串
			JSONObject param = new JSONObject();
			// The request carries the stored position and a distance of 2000.0, and the response
			// must hold message, success and a businessList array.
			param.put("latitude", YangchedouApplication.latitude);
			param.put("longitude", YangchedouApplication.longitude);
			param.put("distance", 2000.0);
			String results = PostNetData.postResultForHttpGet(this, url,
					authorization, secretKey, param);
			JSONObject json = new JSONObject(results); // 数据转化为JSONObject
			// 获取返回信息
			return_message = json.getString("message");
			// 获取请求
			success = json.getBoolean("success");
			// 取得businessList
			JSONArray details = json.getJSONArray("businessList");
			// 拿到json中businessList的长度
			int size = details.length();
			// Every field is read with getString, so a missing key throws and the whole call
			// returns false, even though entries added before it stay in dataList.
			for (int i = 0; i < size; i++) {
				// 获取businessList集合中的数据
				JSONObject itemdata = details.getJSONObject(i);
				// 每个商家存入一个HashMap
				dataMap = new HashMap<String, String>();
				// 名字
				dataMap.put("name", itemdata.getString("name"));
				// 电话
				dataMap.put("linkPhone", itemdata.getString("linkPhone"));
				// 地址
				dataMap.put("linkAddress", itemdata.getString("linkAddress"));
				// 经度
				dataMap.put("longitude", itemdata.getString("longitude"));
				// 纬度
				dataMap.put("latitude", itemdata.getString("latitude"));
				// 将HashMap添加到ArrayList中
				dataList.add(dataMap);
			}
			// A false success flag also leads to HANDLE_ERROR, so the server's message is toasted;
			// any exception likewise yields false.
			return success;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void setListener() {
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 *
			 * @param point
			 *            点击的地理坐标
			 */
			@Override
			public void onMapClick(LatLng point) {
				baiduMap.hideInfoWindow();
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 *
			 * @param poi
			 *            点击的 poi 信息
			 */
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				showLocation(marker);
				return true;
			}
		});
	}
	/**
	 * 在地图上标记商家
	 */
	private void mark() {
		// Latitude and longitude arrive as strings and are parsed here on the main thread; each
		// entry gets its own marker with the same location icon.
		if (dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				HashMap<String, String> hm = dataList.get(i);
				// 获取地理坐标点
				double lat = Double.parseDouble(hm.get("latitude"));
				double lng = Double.parseDouble(hm.get("longitude"));
				point = new LatLng(lat, lng);
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location);
				option = new MarkerOptions().position(point).icon(bitmap);
				marker = (Marker) (baiduMap.addOverlay(option));

				// The entry map travels with the marker, so showLocation can read it back under
				// the key hm.
				Bundle bundle = new Bundle();
				bundle.putSerializable("hm", hm);
				marker.setExtraInfo(bundle);

			}
		}
	}
	private void showLocation(Marker marker) {
		Bundle bundle = marker.getExtraInfo();
		HashMap<String, String> hm = (HashMap<String, String>) bundle.get("hm");

		Context context = Find_BusinessMapActivity.this;
		int selectStatue = 0;

		// Each tap inflates a fresh bubble view. Its anchor is the marker position moved 47 screen
		// pixels up and converted back to map coordinates, which places the bubble above the
		// marker point.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_find_business_map, null);
		LinearLayout to_call = (LinearLayout) view.findViewById(R.id.to_call);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_linkPhone = (TextView) view.findViewById(R.id.tv_linkPhone);
		TextView tv_linkAddress = (TextView) view
				.findViewById(R.id.tv_linkAddress);
		// 拿到Marker经纬度
		LatLng latLng = marker.getPosition();
		// 获取Point地点
		Point p = baiduMap.getProjection().toScreenLocation(latLng);
		// 向上偏移47像素
		p.y -= 47;
		// 获取经纬度
		LatLng ll = baiduMap.getProjection().fromScreenLocation(p);
		// 获取电话号码
		final String linkPhone = hm.get("linkPhone");
		tv_name.setText(hm.get("name"));
		tv_linkPhone.setText(linkPhone);
		tv_linkAddress.setText(hm.get("linkAddress"));
		// Tapping the call area opens the dialer with the number filled in; ACTION_DIAL does not
		// place the call itself.
		to_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + linkPhone));
				startActivity(intent);
			}
		});
		// mInfoWindow is reassigned on each tap, and a map click hides the bubble again through
		// the listener set in setListener.
		mInfoWindow = new InfoWindow(view, ll, selectStatue);
		// 显示infoWindow
		baiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	public void onClick(View v) {
		// back and liebiao share this listener, so a tap on either one closes the screen.
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is told of each lifecycle step so that it can pause and release its
		// rendering along with the activity.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}


	/**
	 *
	 * Handler处理信息
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, here the main thread, so mark can add
			// overlays and the toast can show.
			switch (msg.what) {
			case HANDLE_TYPE:
				mark();
				break;
			case HANDLE_ERROR:
				// 请求失败，提示返回信息
				Toast.makeText(getApplicationContext(), return_message,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
