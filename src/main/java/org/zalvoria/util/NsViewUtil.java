/*
 * Finds a child view cast to the caller's target type, or returns null if the lookup throws.
 */
package org.zalvoria.util;

import android.view.View;

/**
 * 南山 框架
 * 
 */
public final class NsViewUtil {

	public static <T> T findViewById(View rootView, int id) {
		T view = null;
		try {
			view = (T) rootView.findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
