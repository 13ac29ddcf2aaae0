/*
 * Logs each message to Android's LogCat at debug, error, info or warning level with "appdev >> "
 * put in front, and only while the shared debug flag is true.
 */
package org.zw.android.framework.log;

import android.util.Log;

/**
 * 调式
 */
public final class Debug {

	static final int TAG_SIZE = 30;

	//如果为true则调式输出的内容在LogCat中，否则不输出
	public static boolean debug = true;

	// 信息输出到debug目录
	public static void d(String Tag, String msg) {
		// The flag is public, static and mutable, so setting Debug.debug to false anywhere
		// silences all four methods at once.
		if (debug) {
			Log.d(Tag, "appdev >> " + msg);
		}
	}

	// 信息输出到error目录
	public static void e(String Tag, String msg) {
		if (debug) {
			Log.e(Tag, "appdev >> " + msg);
		}
	}

	// 信息输出到informational
	public static void i(String Tag, String msg) {
		if (debug) {
			Log.i(Tag, "appdev >> " + msg);
		}
	}

	// 信息输出到warning目录
	public static void w(String Tag, String msg) {
		if (debug) {
			Log.w(Tag, "appdev >> " + msg);
		}
	}
}
