package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK start-up: the stand-in map needs no engine, so there is nothing
 * to start.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
