/*
 * Limits an EditText to amounts with at most two decimal places by checking the text the edit
 * would produce.
 */
package com.zallero.yangchedou.xl_util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入：只能是数字和一个小数点，小数点后最多两位；开头的小数点补成 "0."。
 */
public class CashierInputFilter implements InputFilter {

	private static final Pattern MONEY = Pattern.compile("^\\d*(\\.\\d{0,2})?$");

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Text after the edit is dest before dstart, then the new source, then dest after dend;
		// "12.3" plus "45" gives "12.345", which is rejected.
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (MONEY.matcher(result).matches()) {
			// 开头输入小数点时补上 0
			if (dstart == 0 && end > start && result.startsWith(".")) {
				return "0" + source.subSequence(start, end);
			}
			// null keeps the edit as typed, while "" drops it.
			return null;
		}
		// 不合格的输入不接受，删除操作总能通过上面的检查
		return "";
	}
}
