package com.zallero.yangchedou.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.R;

/**
 * 提示：Toast 和一个全局的加载对话框（同一时间只有一个）。
 */
public class ToastUtil {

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
	public static void showDialog(Context context, String msg, int layoutId) {
		dismissDialog();
		dialog = new Dialog(context, R.style.LoadingDialog);
		dialog.setContentView(layoutId);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
		if (tv != null && !TextUtils.isEmpty(msg)) {
			tv.setText(msg);
		}
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
