/*
 * Gallery that moves exactly one item per fling by turning the fling into a left or right key
 * press.
 */
package com.zallero.yangchedou.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只翻一张的 Gallery
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 按方向翻一张，而不是按速度滑过多张
		int keyCode = (e1 != null && e2 != null && e2.getX() > e1.getX())
				? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		// A swipe to the right (end x greater than start x) sends DPAD_LEFT and shows the previous
		// item; anything else, including missing events, moves to the next. Returning true stops
		// the default fling.
		onKeyDown(keyCode, null);
		return true;
	}
}
