/*
 * Builds an Intent for a target activity class and launches it from the stored context. of()
 * creates the launcher, putExtra() adds int extras and returns this so calls can be chained, and
 * start() fires the Intent, optionally for a result, then optionally finishes the caller.
 */
package com.drarelin.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {

	private Intent intent;
	private Context context;
	private int requestCode;
	private boolean finishSelf;

	private ActivityLauncher(Context context, Class<?> cls) {
		this.intent = new Intent(context, cls);
		// Integer.MAX_VALUE is the "no request code" marker that start() checks, so by default a
		// plain startActivity is used.
		this.requestCode = Integer.MAX_VALUE;
		this.finishSelf = false;
		this.context = context;
	}

	public static ActivityLauncher of(Context cxt, Class<?> cls) {
		return new ActivityLauncher(cxt, cls);
	}

	public ActivityLauncher putExtra(String key, int value) {
		intent.putExtra(key, value);
		return this;
	}

	public void start() {
		// Integer.MAX_VALUE means no request code was set
		if (requestCode != Integer.MAX_VALUE) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
		if (finishSelf) {
			((Activity) context).finish();
		}
	}

}
