package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for a marker the map keeps: its point, icon and extra data.
 */
public class Marker {

	final LatLng position;
	final BitmapDescriptor icon;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
