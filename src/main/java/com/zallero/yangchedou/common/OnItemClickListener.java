package com.zallero.yangchedou.common;

/**
 * AlertView 选项点击回调
 */
public interface OnItemClickListener {
	void onItemClick(Object o, int position);
}
