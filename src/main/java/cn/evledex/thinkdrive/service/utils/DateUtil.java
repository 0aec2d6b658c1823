/*
 * Formats dates to text and parses text back to dates using patterns. The helpers create a new
 * SimpleDateFormat on each call, and both parsers return the epoch instead of null when the text
 * is empty or cannot be parsed.
 */
package cn.evledex.thinkdrive.service.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具。服务端与本地保存的日期文本都是 "yyyy-MM-dd HH:mm:ss"
 */
public class DateUtil {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 服务端日期格式（SimpleDateFormat 非线程安全，只在界面线程使用）
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_PATTERN);

	/**
	 * 列表中显示的短日期格式
	 */
	public static SimpleDateFormat sdf9 = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * 解析失败时依次尝试的格式
	 */
	private static final String[] PARSE_PATTERNS = { DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd" };

	public static Date getDate() {
		return new Date();
	}

	/**
	 * 按 "yyyy-MM-dd HH:mm:ss" 格式化
	 */
	public static String getDateString(Date date) {
		return getDateToString(date, DEFAULT_PATTERN);
	}

	public static String getDateToString(Date date, String pattern) {
		// A new formatter on each call shares no state with the static sdf and sdf9 instances.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按 pattern 解析；text 为空或解析失败时返回 1970-01-01 00:00:00 UTC（不返回 null）
	 */
	public static Date getDateTimeFromString(String text, String pattern) {
		if (text != null && text.length() > 0) {
			try {
				// Surrounding spaces are trimmed, and parse(String) ignores any text after the
				// part that matches.
				return new SimpleDateFormat(pattern).parse(text.trim());
			} catch (ParseException e) {
				EvtLog.w("DateUtil", "unparseable date: " + text);
			}
		}
		return new Date(0);
	}

	/**
	 * 依次按常用格式解析；都失败时返回 1970-01-01 00:00:00 UTC（不返回 null）
	 */
	public static Date getDefaultDateByParse(String text) {
		if (text != null && text.length() > 0) {
			// Order matters because parse ignores trailing text: text with only hours and minutes
			// fails the seconds pattern and matches the next one, and a bare date falls through to
			// yyyy-MM-dd; putting the shorter patterns first would silently drop the time.
			for (String pattern : PARSE_PATTERNS) {
				try {
					return new SimpleDateFormat(pattern).parse(text.trim());
				} catch (ParseException e) {
					// 尝试下一个格式
				}
			}
		}
		return new Date(0);
	}

	/**
	 * 当前时间，"yyyy-MM-dd HH:mm:ss"
	 */
	public static String getSystemDateTimeString() {
		return getDateString(getDate());
	}
}
