/*
 * Marks one position on a Baidu map and centers the view on it at zoom level 15. The position
 * arrives as two string extras. onCreate parses them, adds the marker overlay and sets the map
 * status in one pass. The resume, pause and destroy overrides pass each lifecycle step on to the
 * MapView, as the Baidu map SDK requires.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 商家位置：在地图上标出商家，extras "lon"、"lat"（经纬度字符串）。
 * 由 BusineDetailWashCar/Upkeep 和 Find_Coupon_Wash/maintain 的地址栏打开。
 */
public class Find_Map_Location extends Activity {
    private MapView mMapView;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_find_map_location);
        mMapView = (MapView) findViewById(R.id.bmapView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both extras must be present and numeric, because Double.parseDouble throws on null or
        // unparsable text and onCreate then fails before the map is set up.
        double lon = Double.parseDouble(getIntent().getStringExtra("lon"));//经度
        double lat = Double.parseDouble(getIntent().getStringExtra("lat"));//纬度
        BaiduMap baiduMap = mMapView.getMap();
        // LatLng takes latitude first, which is the reverse of the order in which the extras are
        // read.
        LatLng point = new LatLng(lat, lon);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location);
        baiduMap.addOverlay(new MarkerOptions().position(point).icon(bitmap));
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(15.0f).build());
        baiduMap.setMapStatus(u);
    }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
