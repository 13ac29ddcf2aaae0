/*
 * Gives static access to the app Resources captured by initResource, which AppApplication.onCreate
 * calls. Until then each getter returns 0 or null instead of throwing.
 */
package org.zw.android.framework.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 应用资源
 * 
 * 
 */
public class AppResourceUtil {

	private static Resources mRes;

	private AppResourceUtil() {
	}

	public static int getColor(int id) {
		// 0 is also a real colour value (fully transparent black), so the fallback cannot be told
		// apart from a resource that holds that colour.
		return (null != mRes) ? mRes.getColor(id) : 0;
	}

	public static ColorStateList getColorStateList(int id) {
		return (null != mRes) ? mRes.getColorStateList(id) : null;
	}

	public static int getDimensionPixelOffset(int id) {
		return (null != mRes) ? mRes.getDimensionPixelOffset(id) : 0;
	}

	public static int getDimensionPixelSize(int id) {
		return (null != mRes) ? mRes.getDimensionPixelSize(id) : 0;
	}

	public static Drawable getDrawable(int id) {
		return (null != mRes) ? mRes.getDrawable(id) : null;
	}

	public static String getString(int id) {
		return (null != mRes) ? mRes.getString(id) : null;
	}

	public static String[] getStringArray(int id) {
		return (null != mRes) ? mRes.getStringArray(id) : null;
	}

	public static void initResource(Context context) {
		// A null context leaves any earlier Resources in place rather than clearing them.
		if (null != context) {
			mRes = context.getResources();
		}
	}

}
