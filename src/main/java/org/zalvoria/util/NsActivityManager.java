/*
 * Holds strong references to registered activities in a static list until finishActivity removes
 * them.
 */
package org.zalvoria.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理
 */
public final class NsActivityManager {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 移除并关闭界面(已在关闭中的不再关闭) */
	public static void finishActivity(Activity activity) {
		if (activities.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public static void finishAllActivity() {
		// Loops over a copy, since finishActivity removes entries from the live list while the
		// loop runs.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
	}
}
