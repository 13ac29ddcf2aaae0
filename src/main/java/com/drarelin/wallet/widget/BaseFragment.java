/*
 * Gives fragments shared helpers for reading trimmed input, starting an activity by class and
 * showing a short toast, all through the host activity.
 */
package com.drarelin.wallet.widget;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;

/**
 * <p>片段基类</p>
 */
public class BaseFragment extends Fragment {

	/**
	 * <p>从编辑框中取得文字并去掉首尾空格</p>
	 * @param editText [编辑框]
	 * @return
	 */
	public String getInputText(EditText editText) {
		return editText.getText().toString().trim();
	}
	
	/**
	 * <p>跳转活动</p>
	 * @param clazz
	 */
	public void navigateTo(Class<?> clazz) {
		// Needs the fragment to be attached, since getActivity returns null otherwise.
		Intent intent = new Intent(getActivity(), clazz);
		startActivity(intent);
	}
	
	/**
	 * <p>显示提示</p>
	 * @param content
	 */
	public void showToast(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}
}
