/*
 * Writes error and info log lines, under a fixed default tag or a caller-given one.
 */
package com.zallero.yangchedou.util;

import android.util.Log;

/**
 * 日志输出。
 */
public class LogCatUtil {

	private static final String TAG = "yangchedou";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
