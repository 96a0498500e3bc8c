/*
 * Converts epoch milliseconds to date text and back in the device's default time zone, choosing
 * the pattern with a boolean flag. Each call builds a new SimpleDateFormat, so no formatter
 * instance is shared between calls.
 */
package com.zallero.yangchedou.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * CustomDatePicker 用的时间与字符串互转：带时间 yyyy-MM-dd HH:mm，不带时间 yyyy-MM-dd。
 */
public class DateFormatUtils {

	private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
	private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

	public static String long2Str(long timestamp, boolean isPreciseTime) {
		// Formats in the default time zone. For example, with isPreciseTime true, timestamp 0 in a
		// UTC+8 zone gives 1970-01-01 08:00.
		return new SimpleDateFormat(getPattern(isPreciseTime)).format(new Date(timestamp));
	}

	/** 解析不了时返回 0 */
	public static long str2Long(String dateStr, boolean isPreciseTime) {
		try {
			// parse reads from the start of the text and may stop before its end. So "2020-01-05
			// 09:30" parsed with the date-only pattern yields midnight of that day.
			return new SimpleDateFormat(getPattern(isPreciseTime)).parse(dateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static String getPattern(boolean showTime) {
		return showTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD;
	}
}
