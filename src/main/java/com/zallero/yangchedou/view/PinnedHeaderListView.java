/*
 * ListView that draws a header view over its top edge, outside its normal children. It installs
 * its own scroll listener to reconfigure the header on each scroll and forwards events to any
 * listener the caller sets; the header is measured and laid out by hand in onMeasure and onLayout
 * and painted in dispatchDraw on top of the rows. The adapter decides per position whether the
 * header is hidden, shown or being pushed up, and fills its content.
 */
package com.zallero.yangchedou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定分组标题的 ListView。适配器实现 PinnedHeaderAdapter 时，标题随滚动更新，
 * 下一组的标题到达时把它推上去。
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/** 该位置时标题的状态 */
		int getPinnedHeaderState(int position);

		/** 把该位置所在分组的内容写到标题上 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	/**
	 * Full opacity, and the scale for the fade while the header is pushed up.
	 */
	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Set by configureHeaderView and read in dispatchDraw.
	 */
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	/**
	 * The caller's scroll listener; the list's own listener stays installed and calls this one.
	 */
	private OnScrollListener mOuterScrollListener;

	public PinnedHeaderListView(Context context) {
		super(context);
		init();
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// super is called because this class's setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOuterScrollListener != null) {
					mOuterScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				configureHeaderView(firstVisibleItem);
				if (mOuterScrollListener != null) {
					mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOuterScrollListener = l;
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// With an adapter that does not implement PinnedHeaderAdapter, configureHeaderView does
		// nothing.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child, so the list measures it with its own specs and keeps the
			// size.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Configuring after layout puts the right header in place before the first scroll.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** 按第一个可见位置更新固定标题 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			// Layout is redone only when the header has been moved away from the top.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// With no rows on screen the header keeps its previous state.
			if (firstView == null) {
				break;
			}
			int bottom = firstView.getBottom();
			int headerHeight = mHeaderView.getHeight();
			int y;
			int alpha;
			// Example: a 60px header with the first row's bottom at 40 gives y = -20 and alpha =
			// 255 * 40 / 60 = 170, so the header slides up and fades as the next group arrives.
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
				alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			// The alpha is only passed to the adapter; the list does not apply it itself.
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
		// Any other state value leaves visibility as it was but still redraws.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the rows so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
