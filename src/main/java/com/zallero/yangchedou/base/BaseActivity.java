/*
 * Base for screens that load data before showing content. The content view is a LoadingPager whose
 * load and createSuccessView forward to the subclass, and show starts loading as soon as the
 * screen is created. gotoLogin handles an expired login from any screen.
 */
package com.zallero.yangchedou.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;

/**
 * 加载页界面的基类：界面是一个 LoadingPager，
 * load() 在子线程取数据，成功后 createSuccessView() 创建界面。
 */
public abstract class BaseActivity extends Activity {

	public static int num;

	protected LoadingPager mLoadingPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingPager = new LoadingPager(this) {
			@Override
			protected LoadResult load() {
				return BaseActivity.this.load();
			}

			@Override
			protected View createSuccessView() {
				return BaseActivity.this.createSuccessView();
			}
		};
		setContentView(mLoadingPager);
		mLoadingPager.show();
	}

	/** 登录失效：清除登录状态，通知首页注销，打开登录界面 */
	public void gotoLogin(Activity activity) {
		// Clears the saved sign-in flag first, then the token and session id in memory.
		SaveSharedData.SaveData(activity, "sign", false);
		YangchedouApplication.getInstance().clear();
		Toast.makeText(activity, "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
		// Broadcast with state "logout" so the home screen can reset; the login screen opens after
		// it.
		Intent intent = new Intent("com.zallero.yangchedou.home_refresh");
		intent.putExtra("state", "logout");
		activity.sendBroadcast(intent);
		activity.startActivity(new Intent(activity, User_LoginActivity.class));
	}

	/** 在主线程执行，load() 成功后创建界面 */
	protected abstract View createSuccessView();

	/** 在子线程执行，取数据 */
	protected abstract LoadingPager.LoadResult load();
}
