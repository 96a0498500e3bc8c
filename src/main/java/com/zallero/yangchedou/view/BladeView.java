/*
 * Draws a vertical strip of the 27 index entries, each in an equal slice of the height, and turns
 * touches into the entry under the finger. An entry is reported once when the finger lands on or
 * moves into it, the chosen entry is highlighted until the touch ends, and the view consumes every
 * touch event.
 */
package com.zallero.yangchedou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的字母索引条：按下或滑过一个字母时报出该字母。
 */
public class BladeView extends View {

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnItemClickListener mOnItemClickListener;
	/**
	 * Index of the highlighted entry in LETTERS, or -1 when no touch is in progress.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = getHeight() / (float) LETTERS.length;
		paint.setAntiAlias(true);
		// Text size is 80% of the smaller of slice height and view width, so letters fit both
		// ways.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits 80% of the way down each slice.
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Maps touch height to a slice: in a 540px view each slice is 20px, so y=45 gives 2.25,
		// truncated to 2, "B". A y just above the top, such as -10, gives -0.5 and also truncates
		// to 0.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Further events inside the same slice do not report again.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(LETTERS[c]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		// Returning true keeps the move and up events coming to this view.
		return true;
	}
}
