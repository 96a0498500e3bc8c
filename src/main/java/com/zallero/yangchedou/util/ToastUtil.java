/*
 * Shows short or long toasts and manages one shared loading dialog. showDialog and dismissDialog
 * re-post themselves to the main thread when called elsewhere, so the static dialog field is only
 * touched there; showDialog dismisses any existing dialog before creating the next, and the owner
 * activity recorded on it lets dismissDialog skip a destroyed screen.
 */
package com.zallero.yangchedou.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.R;

/**
 * 提示：Toast 和一个全局的加载对话框（同一时间只有一个，只在主线程显示和关闭）。
 */
public class ToastUtil {

	/**
	 * The single loading dialog, or null when none is held.
	 */
	private static Dialog dialog;

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示加载对话框，layoutId 为对话框的布局（R.layout.mydialog_network_load / loadpage_loading），
	 * msg 不为空时显示在布局的 tv_dialog_msg 上。
	 */
	public static void showDialog(final Context context, final String msg, final int layoutId) {
		if (onMainThread(new Runnable() {
			@Override
			public void run() {
				showDialog(context, msg, layoutId);
			}
		})) {
			// The re-posted call does the work later on the main thread.
			return;
		}
		// Creating a new dialog without this would leave the old one on screen with no reference
		// left to close it.
		dismissDialog();
		dialog = new Dialog(context, R.style.LoadingDialog);
		if (context instanceof Activity) {
			dialog.setOwnerActivity((Activity) context);
		}
		dialog.setContentView(layoutId);
		// Back can cancel it, but touches outside do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
		if (tv != null && !TextUtils.isEmpty(msg)) {
			tv.setText(msg);
		}
		dialog.show();
	}

	/** 关闭加载对话框；它的界面已销毁时只丢弃它（那时 dismiss 会抛异常） */
	public static void dismissDialog() {
		if (onMainThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
			}
		})) {
			return;
		}
		if (dialog != null) {
			Activity owner = dialog.getOwnerActivity();
			if (dialog.isShowing() && (owner == null || !owner.isDestroyed())) {
				dialog.dismiss();
			}
			// The reference is dropped even when dismiss was skipped, so the next showDialog
			// starts fresh.
			dialog = null;
		}
	}

	/** 不在主线程时把 task 交给主线程并返回 true */
	private static boolean onMainThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return false;
		}
		// Tasks posted from one thread run on the main looper in the order they were posted.
		new Handler(Looper.getMainLooper()).post(task);
		return true;
	}
}
