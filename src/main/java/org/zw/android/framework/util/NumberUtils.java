/*
 * Turns text values into primitives.
 */
package org.zw.android.framework.util;

/**
 * 数字转换, 空值返回0, 格式错误抛出NumberFormatException(由调用方兜底, 如NsUtils.toInt返回-1)
 */
public final class NumberUtils {

	public static boolean toBoolean(String value) {
		// Only "true" in any letter case or exactly "1" count; "yes", "2" and null give false.
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public static double toDouble(String value) {
		return isBlank(value) ? 0 : Double.parseDouble(value.trim());
	}

	public static int toInt(String value) {
		// Surrounding spaces are trimmed, so " 12 " gives 12, while "12.5" throws.
		return isBlank(value) ? 0 : Integer.parseInt(value.trim());
	}

	public static long toLong(String value) {
		return isBlank(value) ? 0L : Long.parseLong(value.trim());
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}
