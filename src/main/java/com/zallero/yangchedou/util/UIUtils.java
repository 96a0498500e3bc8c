/*
 * Gives the application-wide Context, its Resources and layout inflation for code that has no
 * Activity at hand.
 */
package com.zallero.yangchedou.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.zallero.yangchedou.application.YangchedouApplication;

/**
 * 用全局 Context 做的界面工具：加载布局、取资源。
 */
public class UIUtils {

	public static Context getContext() {
		return YangchedouApplication.getInstance();
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	/** 加载布局，不挂到父容器上 */
	public static View inflate(int resId) {
		// With a null parent the root's layout_ attributes are not applied, and views take the
		// application's theme rather than an activity's.
		return View.inflate(getContext(), resId, null);
	}
}
