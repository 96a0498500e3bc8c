package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Replacement for utilcode's ToastUtils (only an androidx build is served): shows a Toast on the
 * main thread.
 */
public final class ToastUtils {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private ToastUtils() {
	}

	public static void showShort(CharSequence text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public static void showLong(CharSequence text) {
		show(text, Toast.LENGTH_LONG);
	}

	private static void show(final CharSequence text, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(Utils.getApp(), text, duration).show();
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Utils.getApp(), text, duration).show();
			}
		});
	}
}
