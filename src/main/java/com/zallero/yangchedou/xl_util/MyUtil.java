/*
 * Lazily created singleton with two activity transition helpers and an 11-digit mobile number
 * check.
 */
package com.zallero.yangchedou.xl_util;

import android.app.Activity;
import android.content.Context;

import com.zallero.yangchedou.R;

import java.util.regex.Pattern;

/**
 * 界面切换动画、手机号检查。
 */
public class MyUtil {

	private static MyUtil instance;

	private MyUtil() {
	}

	public static synchronized MyUtil getIntance() {
		if (instance == null) {
			instance = new MyUtil();
		}
		return instance;
	}

	/** 打开新界面后调用：新界面从右边进入 */
	public void ActivityStartAmni(Context context) {
		// Non-Activity contexts are ignored, since overridePendingTransition exists only on
		// Activity.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.fragment_slide_in_from_right,
					R.anim.fragment_slide_out_from_left);
		}
	}

	/** 关闭界面后调用：当前界面向右边退出 */
	public void ActivityStopAmni(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.fragment_slide_in_from_left,
					R.anim.fragment_slide_out_from_right);
		}
	}

	/** 是否是 11 位手机号 */
	public boolean isMobileNum(String mobiles) {
		// A 1, then a digit from 3 to 9, then nine more digits, 11 in all; null returns false.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}
}
