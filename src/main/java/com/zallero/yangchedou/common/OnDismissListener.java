package com.zallero.yangchedou.common;

/**
 * AlertView 关闭回调
 */
public interface OnDismissListener {
	void onDismiss(Object o);
}
