package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's icon factory.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
