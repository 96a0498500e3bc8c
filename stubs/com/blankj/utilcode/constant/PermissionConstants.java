package com.blankj.utilcode.constant;

import android.Manifest;

/**
 * Replacement for utilcode's permission groups (only an androidx build of utilcode is served).
 */
public final class PermissionConstants {

	public static final String CAMERA = Manifest.permission_group.CAMERA;
	public static final String STORAGE = Manifest.permission_group.STORAGE;

	private PermissionConstants() {
	}
}
