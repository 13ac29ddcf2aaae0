/*
 * Holds one SharedPreferences file, app_preferences in private mode, behind a static instance.
 * initPreferences must run before getPreferences, which returns null until then, and calling it
 * again replaces the instance. Every put writes synchronously with commit on the calling thread.
 */
package org.zw.android.framework.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置存储(SharedPreferences)
 */
public final class AppPreferences {

	private static AppPreferences preferences;

	private final SharedPreferences prefs;

	private AppPreferences(Context context) {
		prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
	}

	public static void initPreferences(Context context) {
		preferences = new AppPreferences(context);
	}

	public static AppPreferences getPreferences() {
		return preferences;
	}

	/** 不存在时返回 null */
	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/** 不存在时返回 false */
	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public long getLong(String key) {
		// -1 marks an absent key, so a stored -1 cannot be told apart from no value.
		return prefs.getLong(key, -1L);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
