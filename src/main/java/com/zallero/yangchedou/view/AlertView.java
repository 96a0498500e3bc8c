/*
 * Builds an option dialog from a title, message, optional cancel text and two arrays of button
 * labels, laying buttons out side by side or stacked by style and count. Each button reports its
 * position to the OnItemClickListener and then dismisses; any dismissal also reaches the
 * OnDismissListener if one is set. Callers can insert extra views between the message and the
 * buttons before show().
 */
package com.zallero.yangchedou.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.common.OnDismissListener;
import com.zallero.yangchedou.common.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项对话框：标题、说明、可加入的自定义内容和一组按钮。
 * 点击按钮回调 onItemClick：取消为 CANCELPOSITION(-1)，destructive 按钮从 0 起，others 接在其后。
 */
public class AlertView {

	/**
	 * ActionSheet docks the dialog to the bottom at full width and always stacks buttons; Alert
	 * keeps the default window and puts up to two buttons side by side.
	 */
	public enum Style {
		ActionSheet,
		Alert
	}

	public static final int CANCELPOSITION = -1;

	private Dialog dialog;
	private LinearLayout extContainer;
	private OnItemClickListener onItemClickListener;
	private OnDismissListener onDismissListener;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		dialog = new Dialog(context, R.style.XlDialog);
		dialog.setContentView(R.layout.layout_alertview);
		if (style == Style.ActionSheet) {
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			// MATCH_PARENT width makes the sheet span the window's width.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_alert_title);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_alert_msg);
		tvTitle.setText(title);
		// A null or empty title or message hides its view.
		tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		tvMsg.setText(msg);
		tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		extContainer = (LinearLayout) dialog.findViewById(R.id.ll_alert_ext);

		List<String> texts = new ArrayList<String>();
		List<Integer> positions = new ArrayList<Integer>();
		// Two parallel lists are built: texts[i] is drawn on a button reporting positions[i].
		// Example: cancel "No", destructive {"Delete"}, others {"Share","Copy"} gives positions
		// -1, 0, 1, 2, with cancel first in the row or column.
		if (cancel != null) {
			texts.add(cancel);
			positions.add(CANCELPOSITION);
		}
		int position = 0;
		if (destructive != null) {
			for (String s : destructive) {
				texts.add(s);
				positions.add(position++);
			}
		}
		if (others != null) {
			for (String s : others) {
				texts.add(s);
				positions.add(position++);
			}
		}
		LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.ll_alert_buttons);
		// 两个以内的按钮横排，多了竖排
		boolean horizontal = style == Style.Alert && texts.size() <= 2;
		buttons.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		for (int i = 0; i < texts.size(); i++) {
			// Side by side, zero width with weight 1 splits the row equally; stacked, each button
			// fills the width. Both layouts make buttons 44dp tall.
			buttons.addView(makeButton(context, texts.get(i), positions.get(i)),
					horizontal ? new LinearLayout.LayoutParams(0, dp(context, 44), 1f)
							: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));
		}
		// Fires on any dismissal, including back or a button click, and reads the listener at that
		// moment, so setting it after construction still works.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (onDismissListener != null) {
					onDismissListener.onDismiss(AlertView.this);
				}
			}
		});
	}

	/**
	 * Converts dp to pixels and truncates, so 44dp at density 3 gives 132.
	 */
	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private TextView makeButton(Context context, String text, final int position) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The cancel button uses the grey text color, every other button the blue one.
		button.setTextColor(context.getResources().getColor(
				position == CANCELPOSITION ? R.color.text_grey : R.color.dialog_blue));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(AlertView.this, position);
				}
				// The item callback runs before the dialog closes.
				dismiss();
			}
		});
		return button;
	}

	/** 在说明和按钮之间加入自定义内容 */
	public AlertView addExtView(View extView) {
		extContainer.addView(extView);
		return this;
	}

	public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
