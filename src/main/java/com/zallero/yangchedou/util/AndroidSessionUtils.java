/*
 * Keeps key-value objects in one static map for the life of the process. get, put and clear are
 * synchronized on the class, so threads share one consistent map.
 */
package com.zallero.yangchedou.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 进程内的会话数据（如登录信息 "operatorLogin"）。
 */
public class AndroidSessionUtils {

	private static final Map<String, Object> session = new HashMap<String, Object>();

	public static synchronized Object get(String key) {
		return session.get(key);
	}

	public static synchronized void put(String key, Object value) {
		session.put(key, value);
	}

	public static synchronized void clear() {
		session.clear();
	}

	/** 字符串里是否有汉字 */
	public static boolean isContainChinese(String str) {
		// find succeeds as soon as any single character in the range occurs, so a mixed string
		// counts; null gives false.
		return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}
}
