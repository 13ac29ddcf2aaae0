/*
 * Wraps an Intent so callers can read its extras by key without their own null checks. attach
 * builds the wrapper, getBundle yields the extras or null, and each find method returns a fixed
 * fallback when there is no Intent or no extras.
 */
package org.zw.android.framework.app;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Android Bundle参数
 * 
 * 
 */
public final class AppBundleUtil {

	/**
	 * 构造
	 * @param intent
	 */
	private AppBundleUtil(Intent intent) {
		this.intent = intent;
	}

	public static AppBundleUtil attach(Intent intent) {
		return new AppBundleUtil(intent);
	}

	private Intent intent;

	/**
	 * 取得Intent参数
	 * @return
	 */
	private Bundle getBundle() {
		// Null when the Intent itself is null or carries no extras; every finder checks this
		// before reading.
		return (null != intent) ? intent.getExtras() : null;
	}

	/**
	 * 获取一个集合
	 * 
	 * @param key
	 * @return
	 */
	public final ArrayList<String> findArrayList(String key) {
		ArrayList<String> result = null;
		try {
			Bundle bundle = getBundle();
			if (null != bundle) {
				result = bundle.getStringArrayList(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取逻辑真假
	 * 
	 * @param key
	 * @return
	 */
	public final boolean findBoolean(String key) {
		boolean result = false;
		Bundle bundle = getBundle();
		if (null != bundle) {
			result = bundle.getBoolean(key);
		}
		return result;
	}

	/**
	 * 获取数字(0、1、2...)
	 * 
	 * @param key
	 * @return
	 */
	public final int findInteger(String key) {
		// -1 covers only a missing Intent or Bundle; a Bundle without the key gives getInt's
		// default of 0, so an absent key looks like a stored 0.
		int result = -1;
		Bundle bundle = getBundle();
		if (null != bundle) {
			result = bundle.getInt(key);
		}
		return result;
	}

	/**
	 * 获取一个数字
	 * 
	 * @param key
	 * @return
	 */
	public final long findLong(String key) {
		// Same split as findInteger: no extras yields -1, a missing key yields 0.
		long result = -1;
		Bundle bundle = getBundle();
		if (null != bundle) {
			result = bundle.getLong(key);
		}
		return result;
	}

	/**
	 * 获取一个对象
	 * 
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public final <T> T findObject(String key) {
		Serializable result = null;
		try {
			Bundle bundle = getBundle();
			if (null != bundle) {
				result = bundle.getSerializable(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cast to T is erased, so a value of the wrong type raises ClassCastException at the
		// caller's assignment, not inside the try above.
		return (T) result;
	}

	/**
	 * 获取字符串
	 * 
	 * @param key
	 * @return
	 */
	public final String findString(String key) {
		String result = null;
		Bundle bundle = getBundle();
		if (null != bundle) {
			result = bundle.getString(key);
		}
		return result;
	}
}
