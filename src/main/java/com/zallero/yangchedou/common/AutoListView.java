/*
 * Adds pull-to-refresh and load-more to a ListView. onTouchEvent moves through NONE, PULL, RELEASE
 * and REFRESHING by changing the header's top padding, and a release past the header height calls
 * onRefresh; the caller ends it with onRefreshComplete. Loading more starts when the list stops on
 * its last row or the footer is tapped. The caller ends it with onLoadComplete and reports the
 * page size with setResultSize, which decides whether more can be loaded.
 */
package com.zallero.yangchedou.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallero.yangchedou.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 头部是刷新提示（占第 0 个位置），尾部是加载更多提示。
 * 每页 6 条：setResultSize() 收到满页时可以继续加载，不足一页时显示"已加载全部"。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多回调 */
	public interface OnLoadListener {
		void onLoad();
	}

	/** 一页的条数 */
	private static final int PAGE_SIZE = 6;

	/**
	 * NONE means the header is hidden, PULL dragged less than its height, RELEASE dragged past it,
	 * REFRESHING shown with progress.
	 */
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private TextView headerTip;
	private ProgressBar headerProgress;
	/**
	 * Measured once in initView; the hidden header sits at padding -headerHeight.
	 */
	private int headerHeight;

	private View footer;
	private TextView footerTip;
	private ProgressBar footerProgress;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private int state = NONE;
	/**
	 * Updated by onScroll; 0 means the header row is first visible, the only time a pull is
	 * tracked.
	 */
	private int firstVisibleItem;
	/**
	 * True once a drag start point is taken for the current gesture; reset on up or cancel.
	 */
	private boolean isRecorded;
	private float startY;

	private boolean loadEnable = true;
	private boolean isLoading;
	/**
	 * Set by setResultSize when a page came back short; blocks startLoad until a full page is
	 * reported again.
	 */
	private boolean isLoadFull;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		header = View.inflate(context, R.layout.autolistview_header, null);
		headerTip = (TextView) header.findViewById(R.id.alv_header_tip);
		headerProgress = (ProgressBar) header.findViewById(R.id.alv_header_progress);
		// measure(0, 0) uses UNSPECIFIED specs, giving the header's natural height before layout.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		// Not selectable, and the negative padding hides it until a pull.
		addHeaderView(header, null, false);

		footer = View.inflate(context, R.layout.autolistview_footer, null);
		footerTip = (TextView) footer.findViewById(R.id.alv_footer_tip);
		footerProgress = (ProgressBar) footer.findViewById(R.id.alv_footer_progress);
		// Tapping the footer is a second way to load, under the same checks as scrolling.
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** 是否显示、使用加载更多 */
	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
		if (loadEnable) {
			if (getFooterViewsCount() == 0) {
				addFooterView(footer, null, false);
			}
		} else {
			removeFooterView(footer);
		}
	}

	/** 本次取到的条数：满一页还可以加载更多，不足一页则没有更多 */
	public void setResultSize(int resultSize) {
		// Example: 6 results keep loading open, 4 set isLoadFull and show "已加载全部", 0 shows "暂无数据".
		// Call it after each load, since onLoadComplete leaves the footer text as it was.
		isLoadFull = resultSize < PAGE_SIZE;
		footerProgress.setVisibility(View.GONE);
		if (resultSize == 0) {
			footerTip.setText("暂无数据");
		} else if (isLoadFull) {
			footerTip.setText("已加载全部");
		} else {
			footerTip.setText("加载更多");
		}
	}

	/** 开始刷新：显示刷新中，回调 OnRefreshListener */
	public void onRefresh() {
		state = REFRESHING;
		refreshHeader();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/** 刷新结束 */
	public void onRefreshComplete() {
		state = NONE;
		refreshHeader();
	}

	/** 加载更多结束 */
	public void onLoadComplete() {
		isLoading = false;
		footerProgress.setVisibility(View.GONE);
	}

	private void startLoad() {
		// Skips when disabled, already full, already loading, refreshing or without a listener, so
		// only one load runs at a time.
		if (!loadEnable || isLoadFull || isLoading || state == REFRESHING || onLoadListener == null) {
			return;
		}
		isLoading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerTip.setText("正在加载...");
		onLoadListener.onLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一项（尾部）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the last position is the footer row.
			startLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start only when the top of the list is showing.
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers a drag that began lower down and reached the top mid-gesture.
			if (!isRecorded && firstVisibleItem == 0) {
				isRecorded = true;
				startY = ev.getY();
			}
			if (isRecorded && state != REFRESHING) {
				// Only half the finger distance moves the header. Example: headerHeight 100 and a
				// 300 pixel drag give space 150, state RELEASE and top padding 50.
				int space = (int) ((ev.getY() - startY) / 2);
				if (space > 0) {
					state = space > headerHeight ? RELEASE : PULL;
					setHeaderPadding(space - headerHeight);
					headerTip.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
				} else if (state != NONE) {
					state = NONE;
					refreshHeader();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the header height starts a refresh; a shorter pull snaps back.
			if (state == RELEASE) {
				onRefresh();
			} else if (state == PULL) {
				state = NONE;
				refreshHeader();
			}
			isRecorded = false;
			break;
		}
		// Always passes the event on to ListView, so normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	private void refreshHeader() {
		if (state == REFRESHING) {
			// Padding 0 shows the whole header while refreshing.
			setHeaderPadding(0);
			headerProgress.setVisibility(View.VISIBLE);
			headerTip.setText("正在刷新...");
		} else {
			setHeaderPadding(-headerHeight);
			headerProgress.setVisibility(View.GONE);
			headerTip.setText("下拉刷新");
		}
	}

	private void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}
}
