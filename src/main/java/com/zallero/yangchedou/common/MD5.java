package com.zallero.yangchedou.common;

import java.security.MessageDigest;

/**
 * MD5 摘要（微信支付签名）
 */
public class MD5 {

	/** 返回小写十六进制摘要，出错时返回 null */
	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(buffer);
			byte[] digest = md.digest();
			char[] str = new char[digest.length * 2];
			int k = 0;
			for (byte b : digest) {
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
