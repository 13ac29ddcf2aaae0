/*
 * Keeps the application context, never the passed Activity or Service itself, so the static
 * instance does not hold a screen alive. getFrameworkFacade returns null before create, and each
 * create replaces the last instance.
 */
package org.zw.android.framework.impl;

import android.content.Context;

/**
 * 框架入口, 保存应用上下文
 */
public final class FrameworkFacade {

	private static FrameworkFacade facade;

	private final Context context;

	private FrameworkFacade(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FrameworkFacade create(Context context) {
		facade = new FrameworkFacade(context);
		return facade;
	}

	public static FrameworkFacade getFrameworkFacade() {
		return facade;
	}

	public Context getContext() {
		return context;
	}
}
