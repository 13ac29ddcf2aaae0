/*
 * Keyboard helper for Activities.
 */
package org.zw.android.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 通用工具
 */
public final class Util {

	/** 隐藏软键盘 */
	public static void hideVirtualKeyPad(Activity activity, EditText edit) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && edit != null) {
			// The EditText's window token picks the window whose keyboard closes; flag 0 hides the
			// keyboard even when it was opened explicitly.
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}
}
