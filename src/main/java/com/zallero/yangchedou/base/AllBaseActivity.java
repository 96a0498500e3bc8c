/*
 * Base for layout-based screens: onCreate sets the layout, injects views, registers the screen in
 * the application list and then calls init, and onDestroy removes it again.
 */
package com.zallero.yangchedou.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zallero.yangchedou.application.YangchedouApplication;

import butterknife.ButterKnife;

/**
 * 布局界面的基类：设置 getLayoutResId() 的布局，注入控件，再调用 init()。
 * 打开的界面记在 YangchedouApplication 的界面列表里。
 */
public abstract class AllBaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 返回 0 的界面自己设置布局
		if (getLayoutResId() != 0) {
			setContentView(getLayoutResId());
		}
		// Must follow setContentView so ButterKnife finds the views, and come before init so
		// injected fields are ready there.
		ButterKnife.inject(this);
		YangchedouApplication.getInstance().addActivity(this);
		init(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		YangchedouApplication.getInstance().getAllActivity().remove(this);
		super.onDestroy();
	}

	protected abstract int getLayoutResId();

	protected abstract void init(Bundle savedInstanceState);
}
