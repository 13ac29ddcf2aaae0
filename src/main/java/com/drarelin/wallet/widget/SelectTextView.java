/*
 * A TextView that loads two filter icons and two text colours from resources and shows a default
 * label. In the layout editor it skips all of this and behaves as a plain TextView.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarelin.wallet.R;

public class SelectTextView extends TextView
{
	private String defaultText = "不限";
	private Drawable selectedIcon;
	private Drawable normalIcon;
	private int selectedColor;
	private int normalColor;

	private void initResources()
	{
		if (!isInEditMode())
		{
			selectedIcon = getResources().getDrawable(R.mipmap.ic_filter_sel);
			normalIcon = getResources().getDrawable(R.mipmap.ic_filter_nor);
			selectedColor = getResources().getColor(R.color.col_txt_2);
			normalColor = getResources().getColor(R.color.col_txt_3);
			setText(defaultText);
		}
	}

	public String getDefault()
	{
		return defaultText;
	}

	/**
	 * Setting a new default reloads the resources and resets the shown text to that default,
	 * replacing any text already set.
	 */
	public void setDefault(String txt)
	{
		defaultText = txt;
		initResources();
	}

	public SelectTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initResources();
	}

	public SelectTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initResources();
	}
}
