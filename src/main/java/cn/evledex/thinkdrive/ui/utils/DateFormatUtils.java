/*
 * Converts between Date values and strings in the DEFAULT_DATE_FORMAT pattern, and reformats such
 * strings for display. The parsing methods catch every exception, print the stack trace, and fall
 * back to null or an empty string. formatFriendlyDate builds on getDate to turn a past timestamp
 * into a relative phrase counted in seconds, minutes, hours, days, months or years.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

	public final static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT,
				Locale.CANADA);
		String formatDate = dateFormat.format(date);

		return formatDate;
	}

	/**
	 * Returns null for empty input or for text that does not parse in the default pattern.
	 */
	public static Date getDate(String formatDate) {
		Date date = null;
		if (!TextUtils.isEmpty(formatDate)) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						DEFAULT_DATE_FORMAT);
				date = dateFormat.parse(formatDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return date;
	}

	/**
	 * Month and day are not zero-padded, so month 4 and day 5 print as "4-5". On a parse failure
	 * it falls back to formatDatePattern, which parses with the same pattern and returns an empty
	 * string if that fails too.
	 */
	public static String formatYearMonthDay(String formatDate) {
		String yearMonthDayFormatDate = "";
		if (TextUtils.isEmpty(formatDate)) {
			return yearMonthDayFormatDate;
		}

		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					DEFAULT_DATE_FORMAT, Locale.CHINA);
			Date date = dateFormat.parse(formatDate);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, hence the +1.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			yearMonthDayFormatDate = String.format("%d-%d-%d", year, month, day);
		} catch (Exception e) {
			e.printStackTrace();
			yearMonthDayFormatDate = formatDatePattern(formatDate, "yyyy-MM-dd");
		}

		return yearMonthDayFormatDate;
	}

	public static String formatMonthTime(String formatDate) {
		return formatDatePattern(formatDate, "MM-dd HH:mm");
	}

	/**
	 * Parses the input with the default pattern, then re-renders it with the given pattern. It
	 * returns an empty string on empty input or on any parse or pattern failure.
	 */
	public static String formatDatePattern(String formatDate, String pattern) {
		String monthTimeFormatDate = "";
		if (TextUtils.isEmpty(formatDate)) {
			return monthTimeFormatDate;
		}

		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					DEFAULT_DATE_FORMAT);
			Date date = dateFormat.parse(formatDate);

			SimpleDateFormat pFormat = new SimpleDateFormat(pattern);
			monthTimeFormatDate = pFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return monthTimeFormatDate;
	}

	/**
	 * The input string is returned unchanged when it does not parse or lies in the future.
	 */
	public static String formatFriendlyDate(final String strDate) {
		String friendlyDate = strDate;

		Date date = getDate(strDate);
		if (null != date) {
			Date curDate = new Date();
			// Elapsed whole seconds.
			long calTime = (curDate.getTime() - date.getTime()) / 1000;
			if (calTime >= 0) {
				if (calTime < 60L) {
					friendlyDate = String.format("%s秒前", calTime);
				} else if (calTime < 3600L) {
					friendlyDate = String.format("%s分钟前", calTime / 60L);
				} else if (calTime < 86400L) {
					friendlyDate = String.format("%s小时前", calTime / 3600L);
				} else if (calTime < 2592000L) {
					friendlyDate = String.format("%s天前", calTime / 86400L);
				} else if (calTime < 31104000L) { // 12*30*24*3600=31104000, 每月按30天计算
					friendlyDate = String.format("%s月前", calTime / 2592000L);
				} else {
					friendlyDate = String.format("%s年前", calTime / 31104000L);
				}
			}
		}

		return friendlyDate;
	}

}
