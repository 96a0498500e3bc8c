package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's map status change: the status the map takes.
 */
public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
