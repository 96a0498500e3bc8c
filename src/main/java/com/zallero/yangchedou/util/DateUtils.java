/*
 * Formats the current local time with a caller-given pattern and counts whole days between two
 * date strings.
 */
package com.zallero.yangchedou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具。
 */
public class DateUtils {

	/** 按给定格式显示当前时间，如 "MM-dd HH:mm"（下拉刷新的更新时间） */
	public static String magicTime(String pattern) {
		// A new formatter is made on each call, using the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return magicTime("yyyy-MM-dd HH:mm:ss");
	}

	/** 两个日期（yyyy-MM-dd 开头）之间相差的天数，结束减开始；解析不了时为 0 */
	public static long getDaySub(String beginDate, String endDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date begin = format.parse(beginDate);
			Date end = format.parse(endDate);
			// Only the leading yyyy-MM-dd part is parsed, so both values are local midnights; the
			// gap in milliseconds is divided by 86,400,000, giving 2 from the 1st to the 3rd of a
			// month and a negative count when end is earlier.
			return (end.getTime() - begin.getTime()) / (24 * 60 * 60 * 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
