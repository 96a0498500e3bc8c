/*
 * Converts JSON text into an object of a given class through one shared Gson instance.
 */
package com.zallero.yangchedou.util;

import com.google.gson.Gson;

/**
 * JSON 转对象（Gson）。
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T json2T(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
