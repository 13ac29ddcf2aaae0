package org.zw.android.framework.util;

/**
 * 数字转换, 空值或格式错误时返回默认值
 */
public final class NumberUtils {

	public static boolean toBoolean(String value) {
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public static double toDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long toLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0L;
		}
	}
}
