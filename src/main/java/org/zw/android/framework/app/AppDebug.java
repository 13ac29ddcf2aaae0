package org.zw.android.framework.app;

/**
 * 调试日志（可自行扩充功能）
 * 
 * 
 */
public class AppDebug {

	public static void openLog() {
	}

	public static void closeLog() {
	}

	/**
	 * 运行输出Debug信息<br />
	 * 备注：此信息只在APP DEBUG运行模式下提供，能导入ADB日志
	 * 
	 * @param key
	 *            信息KEY
	 * @param value
	 *            信息VALUE
	 */
	public static void debug(String key, String value) {
		// DEBUG is a mutable static, so setting it false at runtime silences both methods.
		if (AppConfig.DEBUG) {
			System.out.println(key + "-Debug : " + value);
		}
	}

	/**
	 * 运行输出Error信息<br />
	 * 备注：此信息只在APP DEBUG运行模式下提供，能导入ADB日志
	 * 
	 * @param key
	 *            信息KEY
	 * @param value
	 *            信息VALUE
	 */
	public static void error(String key, String value) {
		if (AppConfig.DEBUG) {
			// Errors also go to System.out, not System.err.
			System.out.println(key + "-Error : " + value);
		}
	}

}
