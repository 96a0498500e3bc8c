package cn.qqtheme.framework.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Replacement for AndroidPicker's ConfirmPopup (not served): a dialog showing the subclass's
 * centre view with 取消 and 确定; 确定 calls onSubmit().
 */
public abstract class ConfirmPopup<V extends View> {

	protected Activity activity;

	public ConfirmPopup(Activity activity) {
		this.activity = activity;
	}

	@NonNull
	protected abstract V makeCenterView();

	protected void onSubmit() {
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setView(makeCenterView())
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSubmit();
					}
				})
				.show();
	}
}
