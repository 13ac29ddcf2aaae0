/*
 * Null-tolerant string checks for input handling.
 */
package org.zw.android.framework.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtils {

	/**
	 * Anchored at both ends, so a number with spaces or a leading plus sign fails.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** null 或 "" 时返回 true */
	public static boolean isEmpty(String str) {
		// A string of spaces is not empty here.
		return str == null || str.length() == 0;
	}

	/** 11位手机号码, 以1开头 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static String toNotNullString(String str) {
		return str == null ? "" : str;
	}
}
