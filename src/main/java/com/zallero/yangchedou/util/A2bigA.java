/*
 * Changes only what is displayed: each lowercase ASCII letter is shown as the uppercase letter at
 * the same index, while the text itself keeps the case it was typed in.
 */
package com.zallero.yangchedou.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入的小写字母显示成大写（车牌号）。
 */
public class A2bigA extends ReplacementTransformationMethod {

	@Override
	protected char[] getOriginal() {
		return "abcdefghijklmnopqrstuvwxyz".toCharArray();
	}

	@Override
	protected char[] getReplacement() {
		return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	}
}
