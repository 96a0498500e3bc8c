package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's projection: a flat projection around the map's centre, 256 * 2^zoom pixels
 * for 360 degrees.
 */
public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double pixelsPerDegree() {
		// Linear in latitude, unlike Baidu's Mercator projection, so points far from the centre
		// land at other pixels.
		return 256 * Math.pow(2, map.status.zoom) / 360;
	}

	private LatLng centre() {
		return map.status.target != null ? map.status.target : new LatLng(0, 0);
	}

	public Point toScreenLocation(LatLng point) {
		double scale = pixelsPerDegree();
		LatLng centre = centre();
		return new Point((int) Math.round(map.view.getWidth() / 2.0 + (point.longitude - centre.longitude) * scale),
				(int) Math.round(map.view.getHeight() / 2.0 - (point.latitude - centre.latitude) * scale));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = pixelsPerDegree();
		LatLng centre = centre();
		return new LatLng(centre.latitude - (point.y - map.view.getHeight() / 2.0) / scale,
				centre.longitude + (point.x - map.view.getWidth() / 2.0) / scale);
	}
}
