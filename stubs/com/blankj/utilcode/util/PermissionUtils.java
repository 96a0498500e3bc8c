package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for utilcode's PermissionUtils (only an androidx build is served): asks the
 * framework for the permissions (groups are opened up into their permissions) through a small
 * screen of its own, and calls back granted or denied.
 */
public final class PermissionUtils {

	/**
	 * Only this granted-or-denied callback is offered here; utilcode also has a FullCallback that
	 * lists which permissions were granted and denied.
	 */
	public interface SimpleCallback {
		void onGranted();

		void onDenied();
	}

	public interface OnRationaleListener {
		void rationale(ShouldRequest shouldRequest);

		interface ShouldRequest {
			void again(boolean again);
		}
	}

	private static PermissionUtils current;

	private final List<String> permissions = new ArrayList<String>();
	private OnRationaleListener rationaleListener;
	private SimpleCallback callback;

	private PermissionUtils(String... permissions) {
		for (String permission : permissions) {
			if (Manifest.permission_group.CAMERA.equals(permission)) {
				this.permissions.add(Manifest.permission.CAMERA);
			} else if (Manifest.permission_group.STORAGE.equals(permission)) {
				this.permissions.addAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE));
			} else {
				this.permissions.add(permission);
			}
		}
	}

	public static PermissionUtils permission(String... permissions) {
		return new PermissionUtils(permissions);
	}

	public PermissionUtils rationale(OnRationaleListener listener) {
		rationaleListener = listener;
		return this;
	}

	public PermissionUtils callback(SimpleCallback callback) {
		this.callback = callback;
		return this;
	}

	public void request() {
		if (denied().isEmpty()) {
			answer();
			return;
		}
		current = this;
		Intent intent = new Intent(Utils.getApp(), PermissionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Utils.getApp().startActivity(intent);
	}

	private List<String> denied() {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}

	private void answer() {
		if (callback == null) {
			return;
		}
		if (denied().isEmpty()) {
			callback.onGranted();
		} else {
			callback.onDenied();
		}
	}

	/**
	 * The screen that asks; it must be declared in the manifest.
	 */
	public static class PermissionActivity extends Activity {

		private static final int REQUEST_CODE = 1;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			final PermissionUtils request = current;
			if (request == null) {
				finish();
				return;
			}
			final String[] denied = request.denied().toArray(new String[0]);
			boolean explain = false;
			for (String permission : denied) {
				explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
			}
			if (explain && request.rationaleListener != null) {
				request.rationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
					@Override
					public void again(boolean again) {
						if (again) {
							ActivityCompat.requestPermissions(PermissionActivity.this, denied, REQUEST_CODE);
						} else {
							finishWithAnswer();
						}
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, denied, REQUEST_CODE);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			finishWithAnswer();
		}

		private void finishWithAnswer() {
			PermissionUtils request = current;
			current = null;
			finish();
			if (request != null) {
				request.answer();
			}
		}
	}
}
