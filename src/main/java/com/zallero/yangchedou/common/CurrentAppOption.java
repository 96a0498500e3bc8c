package com.zallero.yangchedou.common;

import android.content.res.Resources;

/**
 * 当前应用的屏幕参数
 */
public class CurrentAppOption {

	/** 屏幕宽度（像素） */
	public static int ScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
