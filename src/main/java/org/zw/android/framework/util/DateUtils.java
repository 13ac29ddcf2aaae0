/*
 * Parses and formats dates with a fresh SimpleDateFormat on each call, in the default locale and
 * time zone.
 */
package org.zw.android.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public final class DateUtils {

	/** "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd", 无法解析时返回 null */
	public static Date toDate(String value) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		// The full pattern is tried first; a day-only value fails it and falls through to the
		// second, and a value neither pattern accepts ends in null.
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static Date toDate(long millis) {
		return new Date(millis);
	}

	public static String toDateString(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static Date getCurrtentTimes() {
		return new Date();
	}
}
