/*
 * Supplies a ListView as the refreshable content and answers the base class's edge checks from the
 * list's first and last visible rows. In scroll-load mode it adds a load-more row to the list
 * once. It updates that row's text and spinner whenever the enabled flags, the more-data flag or
 * the loading state change. When scrolling stops at the bottom, it starts loading by itself.
 */
package com.zallero.yangchedou.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallero.yangchedou.R;

/**
 * 下拉刷新的 ListView。开启滚动加载（setScrollLoadEnabled）时，列表末尾有一行加载提示，
 * 滚到底停下后自动加载更多。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private ListView mListView;
	private View mLoadMoreFooter;
	private TextView mLoadMoreHint;
	private ProgressBar mLoadMoreProgress;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Runs during the base constructor, so mListView is set before any other member here uses
		// it.
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		return mListView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		// The row is created at most once; disabling later only hides it through
		// updateLoadMoreFooter.
		if (scrollLoadEnabled && mLoadMoreFooter == null) {
			// 外面包一层，提示行隐藏时这一行的高度为 0
			FrameLayout container = new FrameLayout(getContext());
			mLoadMoreFooter = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_footer, container, false);
			container.addView(mLoadMoreFooter);
			mLoadMoreHint = (TextView) mLoadMoreFooter.findViewById(R.id.pull_to_load_footer_hint_textview);
			mLoadMoreProgress = (ProgressBar) mLoadMoreFooter.findViewById(R.id.pull_to_load_footer_progressbar);
			// 加载提示行不可点击，不会把点击位置交给列表的监听
			mListView.addFooterView(container, null, false);
		}
		updateLoadMoreFooter();
	}

	@Override
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		super.setPullLoadEnabled(pullLoadEnabled);
		updateLoadMoreFooter();
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		super.setHasMoreData(hasMoreData);
		updateLoadMoreFooter();
	}

	@Override
	protected void startLoading() {
		super.startLoading();
		updateLoadMoreFooter();
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		updateLoadMoreFooter();
	}

	private void updateLoadMoreFooter() {
		// Nothing to update until scroll loading has been enabled at least once.
		if (mLoadMoreFooter == null) {
			return;
		}
		// The row is shown only when both scroll loading and loading are enabled.
		boolean show = isScrollLoadEnabled() && isPullLoadEnabled();
		mLoadMoreFooter.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoadMoreProgress.setVisibility(isPullLoading() ? View.VISIBLE : View.GONE);
		if (isPullLoading()) {
			mLoadMoreHint.setText("正在加载...");
		} else {
			mLoadMoreHint.setText(hasMoreData() ? "上拉加载更多" : "没有更多数据了");
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		// A list with no adapter, no data or no laid-out rows counts as being at both edges.
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		// Requires the first row to be fully shown, with its top not above the top padding.
		return mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		int lastVisible = mListView.getLastVisiblePosition();
		// With footer views added, the adapter from getAdapter counts them too, so the last
		// position is the load-more row.
		if (lastVisible < adapter.getCount() - 1) {
			return false;
		}
		// Converts the adapter position to a child index: last 20 and first 14 give child 6.
		View last = mListView.getChildAt(lastVisible - mListView.getFirstVisiblePosition());
		return last != null && last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when the list comes to rest at the bottom, with more data available and no
		// load already running.
		if (scrollState == SCROLL_STATE_IDLE && isScrollLoadEnabled() && isPullLoadEnabled()
				&& hasMoreData() && !isPullLoading() && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
