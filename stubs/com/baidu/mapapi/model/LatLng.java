package com.baidu.mapapi.model;

/**
 * Stand-in for Baidu's geographic point (latitude first, then longitude).
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
