/*
 * Gives fragments a loading page. The first onCreateView builds one LoadingPager that calls the
 * subclass's load() and createSuccessView(), and starts it with show(). Later onCreateView calls
 * reuse that same pager, and this class calls show() only when it builds the pager.
 */
package com.zallero.yangchedou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallero.yangchedou.statusview.LoadingPager;

/**
 * 加载页 Fragment 的基类：界面是一个 LoadingPager，
 * load() 在子线程取数据，成功后 createSuccessView() 创建界面。
 */
public abstract class BaseFragment extends Fragment {

	protected Context mParent;

	protected LoadingPager mLoadingPager;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Set in onAttach, which runs before onCreateView, so subclasses can rely on it when
		// creating views.
		mParent = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The pager is built once. When the view is recreated, the kept pager is first removed
		// from its old parent, because Android will not add a view that already has a parent.
		if (mLoadingPager == null) {
			mLoadingPager = new LoadingPager(getActivity()) {
				@Override
				protected LoadResult load() {
					return BaseFragment.this.load();
				}

				@Override
				protected View createSuccessView() {
					// a load that ends after the fragment is gone creates no page
					return isAdded() ? BaseFragment.this.createSuccessView() : null;
				}
			};
			mLoadingPager.show();
		} else if (mLoadingPager.getParent() != null) {
			((ViewGroup) mLoadingPager.getParent()).removeView(mLoadingPager);
		}
		return mLoadingPager;
	}

	/** 在主线程执行，load() 成功后创建界面 */
	protected abstract View createSuccessView();

	/** 在子线程执行，取数据 */
	protected abstract LoadingPager.LoadResult load();
}
