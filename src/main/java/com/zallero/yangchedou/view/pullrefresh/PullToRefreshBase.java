/*
 * Stacks a header, a content view built by the subclass and a footer in a vertical layout, and
 * resizes the header or footer through their layout height while the user drags past the content's
 * top or bottom. onInterceptTouchEvent decides, once the touch slop is passed, whether a pull
 * takes over the gesture. onTouchEvent then sizes the header or footer from the total drag. On
 * release it either snaps to full height and fires the listener, or collapses. The refreshing
 * flags block a second pull of the same kind until the matching complete method is called.
 */
package com.zallero.yangchedou.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallero.yangchedou.R;

/**
 * 下拉刷新、上拉加载的容器：顶部是刷新头，中间是可刷新的控件（子类创建），底部是加载尾。
 * 在顶部下拉超过刷新头高度后松手，回调 onPullDownToRefresh；在底部上拉同理回调 onPullUpToRefresh。
 * 刷新完成后调用 onPullDownRefreshComplete / onPullUpRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拖动距离与刷新头移动距离之比，显得有阻力 */
	private static final float OFFSET_RADIO = 2.5f;

	protected T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private View mHeaderLayout;
	private View mFooterLayout;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private int mHeaderHeight;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mPullDownRefreshing;
	private boolean mPullUpRefreshing;
	private float mLastMotionY = -1;
	/**
	 * Set once a pull takes over the gesture; cleared on UP or CANCEL.
	 */
	private boolean mIsHandledTouchEvent;
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Release threshold for both header and footer: 60 dp, e.g. 120 px at density 2.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderLayout = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHint = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_hint_textview);
		mHeaderTime = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_last_update_time);
		mHeaderProgress = (ProgressBar) mHeaderLayout.findViewById(R.id.pull_to_refresh_progress);
		mFooterLayout = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		mFooterHint = (TextView) mFooterLayout.findViewById(R.id.pull_to_load_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterLayout.findViewById(R.id.pull_to_load_footer_progressbar);
		// Called inside this constructor, before the subclass's field initializers and constructor
		// body run, so implementations must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		// Header and footer start at height 0; the content's weight of 1 takes the remaining
		// space.
		addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** 创建可刷新的控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 是否在底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 上拉加载是否可用（开启了滚动加载时由滚动到底触发，不用上拉） */
	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/** 刷新头上的最后更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText("最后更新：" + label);
	}

	/** 是否还有更多数据；没有时不再加载，并显示“没有更多数据了” */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		mFooterHint.setText(hasMoreData ? "上拉加载更多" : "没有更多数据了");
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	/** 延时后显示刷新头并开始下拉刷新 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Opens the header to full height even when a refresh is already running;
				// startPullDownRefreshing then returns without calling the listener again.
				setHeaderHeight(mHeaderHeight);
				startPullDownRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Has no effect unless a pull-down refresh is active.
		if (mPullDownRefreshing) {
			mPullDownRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉可以刷新");
			setHeaderHeight(0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mPullUpRefreshing) {
			mPullUpRefreshing = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(mHasMoreData ? "上拉加载更多" : "没有更多数据了");
			setFooterHeight(0);
		}
	}

	protected boolean isPullLoading() {
		return mPullUpRefreshing;
	}

	protected void startPullDownRefreshing() {
		if (mPullDownRefreshing) {
			return;
		}
		mPullDownRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText("正在刷新...");
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		if (mPullUpRefreshing) {
			return;
		}
		mPullUpRefreshing = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, so pushing back up collapses the view without going
		// below zero.
		mHeaderLayout.getLayoutParams().height = Math.max(0, height);
		mHeaderLayout.requestLayout();
	}

	private void setFooterHeight(int height) {
		mFooterLayout.getLayoutParams().height = Math.max(0, height);
		mFooterLayout.requestLayout();
	}

	private boolean canPullDown() {
		return mPullRefreshEnabled && !mPullDownRefreshing && isReadyForPullDown();
	}

	private boolean canPullUp() {
		// Footer pulls are refused while scroll loading is on and once there is no more data.
		return mPullLoadEnabled && mHasMoreData && !mScrollLoadEnabled && isReadyForPullUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		// After a pull has taken over, every later event in the gesture is claimed.
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the DOWN position rather than the last move, because mLastMotionY is
			// reset only on DOWN or on take-over.
			float deltaY = event.getY() - mLastMotionY;
			if (Math.abs(deltaY) > mTouchSlop) {
				if (deltaY > 0 && canPullDown()) {
					mIsHandledTouchEvent = true;
				} else if (deltaY < 0 && !mPullUpRefreshing && canPullUp()) {
					mIsHandledTouchEvent = true;
				}
				if (mIsHandledTouchEvent) {
					// Re-anchoring here makes onTouchEvent start the pull from 0 instead of
					// jumping by the slop distance.
					mLastMotionY = event.getY();
				}
			}
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			// Total distance from the anchor, not a per-move step: a 200 px drag gives 80 px of
			// header.
			float deltaY = (ev.getY() - mLastMotionY) / OFFSET_RADIO;
			// The existing-height test lets a drag reverse upward and shrink an open header back
			// to 0.
			if (!mPullDownRefreshing && mPullRefreshEnabled && (mHeaderLayout.getLayoutParams().height > 0 || deltaY > 0)
					&& isReadyForPullDown()) {
				int height = (int) Math.max(0, deltaY);
				setHeaderHeight(height);
				mHeaderHint.setText(height >= mHeaderHeight ? "松开立即刷新" : "下拉可以刷新");
				return true;
			}
			if (!mPullUpRefreshing && canPullUp() && deltaY < 0) {
				int height = (int) -deltaY;
				setFooterHeight(height);
				mFooterHint.setText(height >= mHeaderHeight ? "松开载入更多" : "上拉加载更多");
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Once a parent intercepts, onInterceptTouchEvent is not called again for that
			// gesture, so the flag set there is still true when UP arrives.
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				if (!mPullDownRefreshing && mHeaderLayout.getLayoutParams().height > 0) {
					if (mHeaderLayout.getLayoutParams().height >= mHeaderHeight) {
						// Snaps to exactly the threshold height, however far the header was
						// pulled, while the refresh runs.
						setHeaderHeight(mHeaderHeight);
						startPullDownRefreshing();
					} else {
						setHeaderHeight(0);
					}
					return true;
				}
				if (!mPullUpRefreshing && mFooterLayout.getLayoutParams().height > 0) {
					// The footer uses the header's threshold height too.
					if (mFooterLayout.getLayoutParams().height >= mHeaderHeight) {
						setFooterHeight(mHeaderHeight);
						startLoading();
					} else {
						setFooterHeight(0);
					}
					return true;
				}
			}
			return false;
		}
		return false;
	}
}
