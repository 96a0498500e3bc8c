/*
 * Finds a view by id and casts it to whatever view type the caller assigns it to.
 */
package com.zallero.yangchedou.util;

import android.view.View;

/**
 * 在一个布局里按 id 找控件，结果按接收的类型返回。
 */
public class ViewUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View root, int id) {
		return (T) root.findViewById(id);
	}
}
