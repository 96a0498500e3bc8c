/*
 * Passes touch handling to ViewPager, but logs and swallows any IllegalArgumentException thrown
 * while an event is processed.
 */
package com.zallero.yangchedou.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager：多点触摸缩放图片时 ViewPager 会抛 IllegalArgumentException（pointerIndex out of range），这里忽略该次事件。
 */
public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// Reports the event as not consumed after the exception.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// Not intercepting leaves the event with the children.
		return false;
	}
}
