package com.zallero.yangchedou.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.zallero.yangchedou.R;

import java.util.Calendar;

/**
 * 日期（可带时分）选择对话框，只能选开始和结束时间之间的时间。
 */
public class CustomDatePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	public interface Callback {
		void onTimeSelected(long timestamp);
	}

	private Context mContext;
	private Callback mCallback;
	private long mBeginTime;
	private long mEndTime;
	private boolean mCanShowPreciseTime;
	private Dialog mPickerDialog;
	private NumberPicker mYear, mMonth, mDay, mHour, mMinute;

	public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
		mContext = context;
		mCallback = callback;
		mBeginTime = beginTimestamp;
		mEndTime = endTimestamp;
		initView();
	}

	private void initView() {
		mPickerDialog = new Dialog(mContext, R.style.XlDialog);
		mPickerDialog.setContentView(R.layout.dialog_date_picker);
		mPickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
		mPickerDialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
		mYear = (NumberPicker) mPickerDialog.findViewById(R.id.np_year);
		mMonth = (NumberPicker) mPickerDialog.findViewById(R.id.np_month);
		mDay = (NumberPicker) mPickerDialog.findViewById(R.id.np_day);
		mHour = (NumberPicker) mPickerDialog.findViewById(R.id.np_hour);
		mMinute = (NumberPicker) mPickerDialog.findViewById(R.id.np_minute);
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(mBeginTime);
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(mEndTime);
		mYear.setMinValue(begin.get(Calendar.YEAR));
		mYear.setMaxValue(end.get(Calendar.YEAR));
		mMonth.setMinValue(1);
		mMonth.setMaxValue(12);
		mDay.setMinValue(1);
		mHour.setMinValue(0);
		mHour.setMaxValue(23);
		mMinute.setMinValue(0);
		mMinute.setMaxValue(59);
		mYear.setOnValueChangedListener(this);
		mMonth.setOnValueChangedListener(this);
		updateDayRange();
		setCanShowPreciseTime(false);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		updateDayRange();
	}

	/** 日的上限随年月变化 */
	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_confirm) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
			if (mCanShowPreciseTime) {
				c.set(Calendar.HOUR_OF_DAY, mHour.getValue());
				c.set(Calendar.MINUTE, mMinute.getValue());
			}
			long time = Math.max(mBeginTime, Math.min(mEndTime, c.getTimeInMillis()));
			if (mCallback != null) {
				mCallback.onTimeSelected(time);
			}
		}
		mPickerDialog.dismiss();
	}

	/** 以给定时间（格式同 DateFormatUtils）为初始选中值显示 */
	public void show(String dateStr) {
		show(DateFormatUtils.str2Long(dateStr, mCanShowPreciseTime));
	}

	public void show(long timestamp) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Math.max(mBeginTime, Math.min(mEndTime, timestamp)));
		mYear.setValue(c.get(Calendar.YEAR));
		mMonth.setValue(c.get(Calendar.MONTH) + 1);
		updateDayRange();
		mDay.setValue(c.get(Calendar.DAY_OF_MONTH));
		mHour.setValue(c.get(Calendar.HOUR_OF_DAY));
		mMinute.setValue(c.get(Calendar.MINUTE));
		mPickerDialog.show();
	}

	public void setCancelable(boolean cancelable) {
		mPickerDialog.setCancelable(cancelable);
	}

	/** 是否显示时和分 */
	public void setCanShowPreciseTime(boolean canShowPreciseTime) {
		mCanShowPreciseTime = canShowPreciseTime;
		int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
		mHour.setVisibility(visibility);
		mMinute.setVisibility(visibility);
	}

	/** 滚到头后是否从另一头接着滚 */
	public void setScrollLoop(boolean canLoop) {
		mYear.setWrapSelectorWheel(canLoop);
		mMonth.setWrapSelectorWheel(canLoop);
		mDay.setWrapSelectorWheel(canLoop);
		mHour.setWrapSelectorWheel(canLoop);
		mMinute.setWrapSelectorWheel(canLoop);
	}

	/** 对话框出现、消失时是否有动画 */
	public void setCanShowAnim(boolean canShowAnim) {
		Window window = mPickerDialog.getWindow();
		if (window != null && !canShowAnim) {
			window.setWindowAnimations(0);
		}
	}
}
