package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Small replacement for SmartRefreshLayout 1.x (not served): a layout around one content view
 * that calls its refresh listener on autoRefresh() and when its content, scrolled to the top, is
 * pulled down far enough; finishRefresh() ends the refresh. Load-more is not offered.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

	private OnRefreshListener onRefreshListener;
	private volatile boolean refreshing;
	private float downY;
	private final int pullDistance;
	private final int touchSlop;

	public SmartRefreshLayout(Context context) {
		this(context, null);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = (int) (64 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
		return this;
	}

	@Override
	public RefreshLayout setEnableLoadMore(boolean enabled) {
		return this;
	}

	@Override
	public boolean autoRefresh() {
		if (refreshing) {
			return false;
		}
		refreshing = true;
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
		return true;
	}

	/** May be called from any thread. */
	@Override
	public RefreshLayout finishRefresh() {
		refreshing = false;
		return this;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			View content = getChildCount() > 0 ? getChildAt(0) : null;
			boolean atTop = content == null || !content.canScrollVertically(-1);
			return atTop && event.getY() - downY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (action == MotionEvent.ACTION_UP && event.getY() - downY >= pullDistance) {
			autoRefresh();
		}
		return true;
	}
}
