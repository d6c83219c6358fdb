/*
 * Time helpers: one formats epoch milliseconds with a SimpleDateFormat pattern and returns null on
 * a bad pattern, the other checks whether a timestamp is at least 24 whole hours old.
 */
package com.teltario.smartservice.libs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static String format(long millis, String reg) {
		String temp = null;
		try {
			SimpleDateFormat df = new SimpleDateFormat(reg);
			Date date = new Date(millis);
			temp = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	public static boolean isOlderThanOneDay(long millis) {
		// Integer division drops partial hours, so an age of 23h59m gives 23 and false; a
		// timestamp in the future gives a negative count and false.
		long hours = (System.currentTimeMillis() - millis) / (60 * 60 * 1000);
		LogUtils.e("hours=" + hours + ",millis=" + millis);
		return hours >= 24;
	}
}
