/*
 * Looks up a view by id in an Activity or a View and casts it to whatever type the caller assigns
 * it to, returning null for a null source.
 */
package org.zw.android.framework.app;

import android.app.Activity;
import android.view.View;

/**
 * Android View
 * 
 * 
 */
public final class AppViewUtil {

	@SuppressWarnings("unchecked")
	public static <T> T findViewById(Activity act, int id) {
		T result = null;
		if (null != act) {
			try {
				result = (T) act.findViewById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> T findViewById(View source, int id) {
		T result = null;
		if (null != source) {
			try {
				result = (T) source.findViewById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
