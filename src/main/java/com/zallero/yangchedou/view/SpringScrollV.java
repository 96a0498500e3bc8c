/*
 * Lets the single child of this ScrollView be dragged past the top or bottom edge and slide back
 * on release, and reports each new vertical scroll offset to an optional listener. While the
 * scroll position sits at an edge, onTouchEvent shifts the child with layout() and keeps its
 * resting bounds in normal. On UP or CANCEL, springBack restores those bounds and animates the gap
 * away. Every event is still passed on to ScrollView, so ordinary scrolling keeps working.
 */
package com.zallero.yangchedou.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 可回弹的 ScrollView：滚到顶或底后继续拖动，内容跟着移动，松手弹回；滚动位置通过 OnScrollListener 报出。
 */
public class SpringScrollV extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;
	private View inner;
	private float lastY;
	private boolean dragging;
	/**
	 * The child's resting bounds, captured at the first edge move of a drag; an empty rect means
	 * the child is not displaced.
	 */
	private Rect normal = new Rect();

	public SpringScrollV(Context context) {
		super(context);
	}

	public SpringScrollV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpringScrollV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			// Set only for inflated layouts; while inner is null, onTouchEvent behaves as a plain
			// ScrollView.
			inner = getChildAt(0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			// Positive when the finger moves up: lastY 300 and y 280 give 20, which moves the
			// child up by 10 below.
			int deltaY = (int) (lastY - y);
			// lastY may still hold a position from an earlier gesture if DOWN never reached this
			// method, so the first move only re-anchors.
			if (!dragging) {
				// 第一次移动只记录起点
				deltaY = 0;
				dragging = true;
			}
			lastY = y;
			if (isNeedMove()) {
				if (normal.isEmpty()) {
					normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
				}
				// 拖动距离减半，显得有阻力
				inner.layout(inner.getLeft(), inner.getTop() - deltaY / 2, inner.getRight(), inner.getBottom() - deltaY / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (!normal.isEmpty()) {
				springBack();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 内容到顶或到底时才跟随拖动 */
	private boolean isNeedMove() {
		// Negative when the content is shorter than the view, so any scrollY passes the bottom
		// test and every move drags.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		return scrollY == 0 || scrollY >= offset;
	}

	private void springBack() {
		// Starts drawn at the current offset and slides to 0 while the layout call below already
		// snaps back, so the child appears to spring home over 200 ms.
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
		ta.setDuration(200);
		inner.startAnimation(ta);
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		// Cleared so the next drag captures fresh bounds and an UP without a drag skips
		// springBack.
		normal.setEmpty();
	}
}
