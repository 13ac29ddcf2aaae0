/*
 * Keeps objects in one static map shared across the process until clear or remove is called. Any
 * key that StringUtils.isEmpty rejects is ignored by puts and removes, and reads with it return
 * null.
 */
package org.zw.android.framework.app;

import java.util.HashMap;
import java.util.Map;

import org.zw.android.framework.util.StringUtils;

/**
 * 内存共享
 * 
 * 
 */
public final class AppMemoryShared {

	private AppMemoryShared() {
	}

	// 内存数据
	private static Map<String, Object> ValuesMap = new HashMap<String, Object>();

	/** 验证KEY **/
	private static boolean check(String key) {
		return !StringUtils.isEmpty(key);
	}

	/** 数据清空 **/
	public static void clear() {
		ValuesMap.clear();
	}

	/** 取得对象 **/
	@SuppressWarnings("unchecked")
	public static <T> T findObject(String key) {
		try {
			if (check(key)) {
				// The cast is erased, so a stored value of another type fails at the caller's
				// assignment rather than inside this try.
				return (T) ValuesMap.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 设置对象 **/
	public static void putObject(String key, Object value) {
		if (check(key)) {
			ValuesMap.put(key, value);
		}
	}

	/** 删除一个KEY引用对象 **/
	public static void remove(String key) {
		if (check(key)) {
			ValuesMap.remove(key);
		}
	}

}
