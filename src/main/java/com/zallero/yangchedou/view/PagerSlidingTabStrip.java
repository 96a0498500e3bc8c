/*
 * Horizontal tab strip bound to a ViewPager: setViewPager registers an internal page listener and
 * builds one TextView per page from the adapter's titles inside a single LinearLayout. As the
 * pager scrolls, the listener records the current page and fraction, scrolls the strip so the
 * active tab stays near the left, and redraws the indicator, which onDraw interpolates between the
 * current and next tab. Selection recolors the tabs, and every pager callback is forwarded to an
 * optional delegate. setViewPager must come before notifyDataSetChanged, since the latter reads
 * the pager's adapter.
 */
package com.zallero.yangchedou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签条：每页一个标签（页标题），点标签翻页，当前页下方画指示线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int INDICATOR_COLOR = Color.parseColor("#1E88E5");
	private static final int TEXT_COLOR = Color.parseColor("#666666");

	private final PageListener pageListener = new PageListener();
	/**
	 * Receives every pager callback after the strip has handled it.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int tabCount;
	private int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition toward the next page.
	 */
	private float currentPositionOffset = 0f;
	/**
	 * Pixels kept to the left of the active tab when scrolling to it.
	 */
	private int scrollOffset;
	private int indicatorHeight;
	/**
	 * Last scroll x passed to scrollTo, so a repeated target is skipped.
	 */
	private int lastScrollX = 0;
	private Paint rectPaint = new Paint();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// fillViewport stretches the tab container to at least the strip's width.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the indicator is drawn there.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		scrollOffset = dp(52);
		indicatorHeight = dp(3);
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		rectPaint.setColor(INDICATOR_COLOR);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		if (this.pager != null) {
			// Detaching from the old pager keeps a single pager driving the strip; setting the
			// same pager twice does not register it twice.
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/** 选中标签滚动到离左边多远的位置 */
	public void setScrollOffset(int scrollOffsetPx) {
		this.scrollOffset = scrollOffsetPx;
		// Only redraws; the new offset takes effect on the next scrollToChild.
		invalidate();
	}

	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, so call this after the adapter's page count or titles
		// change.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
		// Posted so the scroll uses tab positions from layout; before layout every tab's left edge
		// is 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Zero width with weight 1 makes the tabs share the container width equally.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// The selected tab takes the indicator color, the others the plain text color.
			tab.setTextColor(i == pager.getCurrentItem() ? INDICATOR_COLOR : TEXT_COLOR);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
			return;
		}
		// Example: tabs 200px wide with page 2 scrolled halfway gives left 400 plus offset 100;
		// with scrollOffset 104px the target is 396.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// At the first tab with no offset the strip goes to its own left edge, without subtracting
		// scrollOffset.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// 翻页过程中指示线在两个标签之间移动
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend by the page fraction: offset 0.25 with the current tab at 0–200 and the
			// next at 200–400 puts the line at 50–250.
			lineLeft = (currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft);
			lineRight = (currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight);
		}
		// The indicator fills the bottom indicatorHeight pixels of the strip.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the left page of the pair on screen; the offset measures progress toward
			// position+1.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			// The strip scrolls by the same fraction of the tab's width.
			scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// At rest, snap to the current tab with no partial offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only text colors change here; the indicator follows onPageScrolled.
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
