package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Baidu's map fragment: a fragment holding one stand-in MapView.
 */
public class SupportMapFragment extends Fragment {

	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(inflater.getContext());
		return mapView;
	}

	public BaiduMap getBaiduMap() {
		return mapView.getMap();
	}
}
