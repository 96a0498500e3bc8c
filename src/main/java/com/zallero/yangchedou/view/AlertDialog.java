/*
 * Builds a confirm dialog in a fluent chain: builder() creates the dialog and hides every part,
 * each setter reveals the part it fills, and show() adds the divider line when both buttons are
 * present. builder() must run before any setter or show(), since those use the views it looks up;
 * a button click runs the caller's listener, which may be null, and then dismisses.
 */
package com.zallero.yangchedou.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zallero.yangchedou.R;

/**
 * 确认对话框：new AlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show()。点任一按钮后对话框关闭。
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private TextView btn_neg;
	private TextView btn_pos;
	private View img_line;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		// A new Dialog is made on each builder() call, so calling it again discards earlier
		// settings.
		dialog = new Dialog(context, R.style.XlDialog);
		dialog.setContentView(R.layout.view_alert_dialog);
		txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
		btn_neg = (TextView) dialog.findViewById(R.id.btn_neg);
		btn_pos = (TextView) dialog.findViewById(R.id.btn_pos);
		img_line = dialog.findViewById(R.id.img_line);
		txt_title.setVisibility(View.GONE);
		txt_msg.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		// Anything not set later stays hidden, so a dialog given only a message shows no title or
		// buttons.
		img_line.setVisibility(View.GONE);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		btn_pos.setText(text);
		btn_pos.setVisibility(View.VISIBLE);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// The dialog closes after the listener returns, whether or not a listener was
				// given.
				dialog.dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setText(text);
		btn_neg.setVisibility(View.VISIBLE);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		if (btn_pos.getVisibility() == View.VISIBLE && btn_neg.getVisibility() == View.VISIBLE) {
			// The divider between the buttons is only needed when both are visible.
			img_line.setVisibility(View.VISIBLE);
		}
		dialog.show();
	}
}
