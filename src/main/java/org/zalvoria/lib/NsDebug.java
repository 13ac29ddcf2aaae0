/*
 * Logs at debug level only while the public static flag stays true.
 */
package org.zalvoria.lib;

import android.util.Log;

/**
 * 调试输出
 */
public final class NsDebug {

	public static boolean debug = true;

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
}
