/*
 * Dialog holding a date picker and a time picker from one layout, set up with a start date and a
 * 12- or 24-hour clock. Both buttons close it, but only the confirm button reads the pickers and
 * fires the callbacks.
 */
package com.zallero.yangchedou.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zallero.yangchedou.R;

/**
 * 日期加时间的选择对话框。点“确定”时依次回调 onDateSet、onTimeSet，再调用 setOkClikcListener 给的监听，然后关闭。
 */
public class Date_Time_PickerView extends Dialog implements View.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int month, int day);
	}

	public interface OnTimeSetListener {
		void onTimeSet(TimePicker view, int hour, int minute);
	}

	private DatePicker datePicker;
	private TimePicker timePicker;
	private OnDateSetListener dateSetListener;
	private OnTimeSetListener timeSetListener;
	private View.OnClickListener okClickListener;

	/**
	 * @param month 从 0 开始，同 Calendar.MONTH
	 */
	public Date_Time_PickerView(Context context, int theme, OnDateSetListener dateSetListener,
			int year, int month, int day, boolean is24HourView, OnTimeSetListener timeSetListener) {
		// A theme of 0 falls back to the XlDialog style.
		super(context, theme == 0 ? R.style.XlDialog : theme);
		this.dateSetListener = dateSetListener;
		this.timeSetListener = timeSetListener;
		setContentView(R.layout.dialog_date_time_picker);
		datePicker = (DatePicker) findViewById(R.id.dp_date);
		timePicker = (TimePicker) findViewById(R.id.tp_time);
		// No change listener is attached; values are only read on confirm.
		datePicker.init(year, month, day, null);
		timePicker.setIs24HourView(is24HourView);
		findViewById(R.id.btn_picker_ok).setOnClickListener(this);
		findViewById(R.id.btn_picker_cancel).setOnClickListener(this);
	}

	public void setOkClikcListener(View.OnClickListener listener) {
		this.okClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_picker_ok) {
			// Clearing focus commits a number still being typed into a picker field before it is
			// read.
			datePicker.clearFocus();
			timePicker.clearFocus();
			if (dateSetListener != null) {
				// The month is passed on 0-based, as DatePicker returns it.
				dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
						datePicker.getDayOfMonth());
			}
			if (timeSetListener != null) {
				timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			}
			if (okClickListener != null) {
				okClickListener.onClick(v);
			}
		}
		// Runs for the cancel button as well as after confirm.
		dismiss();
	}
}
