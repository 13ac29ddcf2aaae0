package org.zw.android.framework.util;

import android.content.res.Resources;

/**
 * 像素换算(按系统屏幕密度)
 */
public final class PixelUtil {

	public static int dp2px(int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 5. System metrics are
		// used, not an app Context.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(float sp) {
		return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
