/*
 * Text helpers for null checks, whitespace removal and highlighting each match of a keyword.
 */
package cn.evledex.thinkdrive.service.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * \s* matches runs of whitespace, so replaceAll removes spaces, tabs, CR and LF anywhere in
	 * the text.
	 */
	private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 去除首尾空白（含全角空格），null 返回 null
	 */
	public static String trim(String str) {
		if (str == null) {
			return null;
		}
		// String.trim only strips characters up to U+0020, so U+3000 is first turned into a space;
		// any inside the text stay as plain spaces.
		return str.replace('\u3000', ' ').trim();
	}

	/**
	 * 去除所有空格、制表符和换行，null 返回 null
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return null;
		}
		return BLANK.matcher(str).replaceAll("");
	}

	/**
	 * 将 text 中每处 key（不区分大小写）标为 color 色。text 或 key 为空、或 text 不含 key 时返回 null
	 */
	public static SpannableStringBuilder getTextSpannableStringBuilder(String text, String key, int color) {
		if (isNullOrEmpty(text) || isNullOrEmpty(key)) {
			return null;
		}
		String lowerText = text.toLowerCase();
		String lowerKey = key.toLowerCase();
		int start = lowerText.indexOf(lowerKey);
		if (start < 0) {
			return null;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		while (start >= 0) {
			int end = start + lowerKey.length();
			builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Searching again from end keeps spans from overlapping: key "aa" in "aaaa" marks 0-2
			// and 2-4.
			start = lowerText.indexOf(lowerKey, end);
		}
		return builder;
	}
}
