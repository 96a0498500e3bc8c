/*
 * A frame that stacks a loading view, an error view and, after a success, the view from
 * createSuccessView, and shows one of them at a time according to state. show marks the state as
 * loading, runs load on the thread pool and posts the result to the main thread through handler,
 * where showPage updates visibility. The retry button on the error view calls show again. The
 * constructor only displays the loading view; nothing is loaded until show is called.
 */
package com.zallero.yangchedou.statusview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.common.ThreadPoolManager;

/**
 * 加载页：先显示"加载中"，在线程池里执行 load()，
 * 成功后显示 createSuccessView() 的界面，失败显示错误页，点"重新加载"再执行 load()。
 */
public abstract class LoadingPager extends FrameLayout {

	/** load() 的结果 */
	public enum LoadResult {
		SUCCESS, ERROR
	}

	private static final int STATE_LOADING = 0;
	private static final int STATE_ERROR = 1;
	private static final int STATE_SUCCESS = 2;

	private int state = STATE_LOADING;
	private View loadingView;
	private View errorView;
	private View successView;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LoadingPager(Context context) {
		super(context);
		loadingView = View.inflate(context, R.layout.loadpage_pager_loading, null);
		addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		errorView = View.inflate(context, R.layout.loadpage_error, null);
		errorView.findViewById(R.id.loadpage_retry).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
		addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showPage();
	}

	/** 开始加载：在线程池里执行 load()，结果回到主线程显示 */
	public void show() {
		state = STATE_LOADING;
		showPage();
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				final LoadResult result = load();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
							return;	// 界面已关闭
						}
						// Any result other than SUCCESS, including null, shows the error page.
						state = result == LoadResult.SUCCESS ? STATE_SUCCESS : STATE_ERROR;
						showPage();
					}
				});
			}
		});
	}

	private void showPage() {
		loadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
		if (state == STATE_SUCCESS) {
			// Each success builds a new view and removes the previous one, so a retry that
			// succeeds does not stack success views. If createSuccessView returns null, only the
			// other two views remain, and both are hidden.
			if (successView != null) {
				removeView(successView);
			}
			successView = createSuccessView();
			if (successView != null) {
				addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		} else if (successView != null) {
			successView.setVisibility(View.GONE);
		}
	}

	/** 在子线程执行，取数据 */
	protected abstract LoadResult load();

	/** 在主线程执行，load() 成功后创建界面 */
	protected abstract View createSuccessView();
}
