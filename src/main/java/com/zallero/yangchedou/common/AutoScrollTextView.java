/*
 * Draws its own text and moves it 2 pixels left every 30 milliseconds in a loop. init must be
 * called after the text is set, to measure it and the view width. startScroll and stopScroll
 * switch on and off the redraw chain that onDraw keeps alive.
 */
package com.zallero.yangchedou.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 从右向左循环滚动的一行文字
 */
public class AutoScrollTextView extends TextView {

	private float textLength;
	private float viewWidth;
	/**
	 * How far the text has moved in from the right edge.
	 */
	private float step;
	private float y;
	private String text = "";
	private boolean isStarting;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 按当前文字和屏幕宽度准备滚动 */
	public void init(WindowManager windowManager) {
		Paint paint = getPaint();
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		// Before layout getWidth is 0, so the screen width is used instead.
		if (viewWidth == 0 && windowManager != null) {
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		}
		step = 0;
		// Baseline placed one text size below the top padding.
		y = getTextSize() + getPaddingTop();
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before init the text is empty, so normal TextView drawing is used.
		if (text.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		// 文字从右边缘进入，完全移出左边缘后重新开始
		canvas.drawText(text, viewWidth - step, y, paint);
		if (!isStarting) {
			return;
		}
		step += 2;
		// Resets once the text's right end has passed the left edge. Example: width 400 and text
		// 200 give a 600 pixel loop, 300 frames.
		if (step > viewWidth + textLength) {
			step = 0;
		}
		// Each frame schedules the next; stopScroll ends the chain, because onDraw then returns
		// before reaching here.
		postInvalidateDelayed(30);
	}
}
