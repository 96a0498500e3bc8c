package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's marker icon: the drawable resource the stand-in map draws.
 */
public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
