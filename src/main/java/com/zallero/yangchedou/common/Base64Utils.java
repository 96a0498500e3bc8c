package com.zallero.yangchedou.common;

import android.util.Base64;

/**
 * Base64 编码, 用于把RSA加密后的字节放进JSON字符串
 */
public class Base64Utils {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
