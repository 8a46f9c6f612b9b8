package com.lannero.suiwoo.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具类
 *
 */
public class DateUtils {

	private static final String TAG = DateUtils.class.getSimpleName();

	/**
	 * 计算两个日期相差的天数
	 * @param aStartDate
	 * @param aNextDate
	 * @return
	 */
	public static int daysOfTwo(Calendar aStartDate, Calendar aNextDate) {

		long time1 = aStartDate.getTimeInMillis();
		long time2 = aNextDate.getTimeInMillis();

		// Whole days, truncated toward zero. For example, 1st 00:00 to 3rd 00:00 gives 2; 1st
		// 00:00 to 3rd 23:00 also gives 2.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		// Adds 1 so both end days are counted: the same day gives 1, 1st to 3rd gives 3.
		return Integer.parseInt(String.valueOf(between_days)) + 1;
	}

	/**
	 * 比较起始日期是否小于等于另一日期
	 * @param aStartDate
	 * @param aNextDate
	 * @return
	 */
	public static boolean compareOfDays(Calendar aStartDate, Calendar aNextDate) {
		// Compares the instants in milliseconds, so the time of day counts, not only the date.
		int heameDay = aStartDate.compareTo(aNextDate);
		return heameDay <= 0 ? true : false;
	}

	/**
	 * 根据long 数值 来转换为指定格式的字符串
	 * @param tLong
	 * @return
	 */
	public static String transformLongToStr(long tLong, String timeStyle) {

		// A new formatter on each call, using the default locale and time zone.
		SimpleDateFormat df = new SimpleDateFormat(timeStyle);// 设置日期格式
		return df.format(tLong);
	}
}
