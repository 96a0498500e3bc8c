package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Replacement for utilcode's Utils (only an androidx build is served): the running Application.
 */
public final class Utils {

	private static Application app;

	private Utils() {
	}

	public static Application getApp() {
		if (app == null) {
			try {
				app = (Application) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				throw new IllegalStateException("no application yet", e);
			}
		}
		return app;
	}
}
