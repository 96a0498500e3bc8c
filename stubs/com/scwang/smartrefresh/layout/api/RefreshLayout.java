package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Replacement for SmartRefreshLayout 1.x's layout interface, with the members the app calls.
 */
public interface RefreshLayout {

	RefreshLayout setOnRefreshListener(OnRefreshListener listener);

	RefreshLayout setEnableLoadMore(boolean enabled);

	boolean autoRefresh();

	RefreshLayout finishRefresh();
}
