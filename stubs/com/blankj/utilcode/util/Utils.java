package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Replacement for utilcode's Utils (only an androidx build is served): the running Application.
 */
public final class Utils {

	private Utils() {
	}

	/** Asked each time, not kept: a test run starts a fresh Application for every test. */
	public static Application getApp() {
		try {
			Application app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app != null) {
				return app;
			}
		} catch (Exception e) {
			throw new IllegalStateException("no application yet", e);
		}
		throw new IllegalStateException("no application yet");
	}
}
