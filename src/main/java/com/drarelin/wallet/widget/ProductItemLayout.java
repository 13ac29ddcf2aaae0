/*
 * Shows one parameter classification as a title above a grid of tappable item chips, and tracks
 * which items the user picks. setClassify copies the classification's title, key and multi flag
 * into the separate selected object. It then sizes the columns from the widest item title and
 * builds rows of TextViews, each tagged with its ParamItem. Each click updates selected's sub list
 * according to the multi flag, after which refreshItemStyles recolors every chip by checking
 * whether its tag is in that list. Callers read the choice with getSelected and reset it with
 * clearSelection.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarelin.wallet.R;
import com.drarelin.wallet.WalletConfig;
import com.drarelin.wallet.entity.ProductConfig.ParamClassify;
import com.drarelin.wallet.entity.ProductConfig.ParamItem;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.util.PixelUtil;

/**
 * 显示一个分类
 */
public class ProductItemLayout extends FrameLayout
{
	private LayoutInflater inflater;
	private ParamClassify classify;
	private TextView titleView;
	private LinearLayout subContainer;
	/**
	 * getSelected returns this same instance, so a caller holding it sees later clicks without
	 * asking again.
	 */
	private ParamClassify selected = new ParamClassify();
	/**
	 * Holds one view per item in display order. refreshItemStyles walks this list, so it is
	 * cleared together with subContainer whenever the grid is rebuilt.
	 */
	private List<TextView> itemViews = new ArrayList<TextView>();

	private int normalColor = Color.parseColor("#999999");
	private int selectedColor = Color.parseColor("#1DABF2");

	/** 刷新样式 */
	private void refreshItemStyles()
	{
		List<ParamItem> subItems = selected.getSub();
		for (TextView item : itemViews)
		{
			// Matching works because each chip's tag is the ParamItem itself, compared with the
			// list's equals.
			if (subItems.contains(item.getTag()))
			{
				item.setTextColor(selectedColor);
				item.setBackgroundResource(R.drawable.bg_item_param_pre);
			}
			else
			{
				item.setTextColor(normalColor);
				item.setBackgroundResource(R.drawable.bg_item_param_nor);
			}
		}
	}

	public void clearSelection()
	{
		selected.clear();
		refreshItemStyles();
	}

	public ProductItemLayout(Context context)
	{
		super(context);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_product_param_layout, this);
		titleView = (TextView) findViewById(R.id.cls_name);
		subContainer = (LinearLayout) findViewById(R.id.sub_container);
		selected.getSub().clear();
	}

	public void setClassify(ParamClassify cls)
	{
		if (cls == null)
		{
			return;
		}
		this.classify = cls;
		titleView.setText(cls.getTitle());

		selected.setTitle(cls.getTitle());
		selected.setKey(cls.getKey());
		selected.setIsMult(cls.getIsMult());

		int hSpace = PixelUtil.dp2px(10);
		// This throwaway item view is used only for its Paint, so titles are measured with the
		// same text size and typeface as the real chips.
		TextView fakeItem = (TextView) inflater.inflate(R.layout.item_product_param_item, null);
		int minItemWidth = 0;
		for (ParamItem item : this.classify.getSub())
		{
			// The trailing space adds one space's width of padding to each measured title.
			minItemWidth = Math.max((int) fakeItem.getPaint().measureText(item.getTitle() + " "), minItemWidth);
		}
		// At 3x density on a 1080px screen, the free width is 1080 - 96 - 60 = 924px; a widest
		// title of 200px gives 4 columns, capped to 3, so each item is 308px wide.
		// A classification with no items measures nothing, so the width is taken as at least 1px.
		int colCount = (WalletConfig.SCREEN_WIDTH - PixelUtil.dp2px(16) * 2 - hSpace * 2) / Math.max(minItemWidth, 1);
		if (colCount > 3)
		{
			colCount = 3;
		}
		else if (colCount < 1)
		{
			// A title wider than the free width still gets a row of its own.
			colCount = 1;
		}
		// The same free width is split evenly across the columns, so every cell has equal width
		// whatever its title length.
		int itemWidth = (WalletConfig.SCREEN_WIDTH - PixelUtil.dp2px(16) * 2 - hSpace * 2) / colCount;

		itemViews.clear();
		subContainer.removeAllViews();
		int itemHeight = PixelUtil.dp2px(36);
		LinearLayout currRow = null;
		int vSpace = PixelUtil.dp2px(16);
		int size = this.classify.getSub().size();
		for (int i = 0; i < size; i++)
		{
			final ParamItem paramItem = this.classify.getSub().get(i);
			// A new horizontal row starts at every multiple of colCount. With 3 columns, items 0,
			// 3 and 6 open rows, and every row after the first gets a 16dp top margin.
			if (i % colCount == 0)
			{
				currRow = new LinearLayout(getContext());
				currRow.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				        itemHeight);
				params.topMargin = i > 0 ? vSpace : 0;
				subContainer.addView(currRow, params);
			}

			TextView item = (TextView) inflater.inflate(R.layout.item_product_param_item, null);
			item.setText(paramItem.getTitle());
			item.setTag(paramItem);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			// Only the first chip in a row has no left gap, so the columns are separated by
			// hSpace.
			params.leftMargin = i % colCount > 0 ? hSpace : 0;
			currRow.addView(item, params);
			itemViews.add(item);

			item.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A null flag acts as single choice: tapping the chosen item clears it, and
					// tapping another replaces it. "1" toggles each item freely. Any other value
					// leaves the selection as it is, but the styles are still refreshed.
					String isMult = classify.getIsMult();
					if (isMult == null)
					{
						if (selected.getSub().contains(paramItem))
						{
							selected.getSub().remove(paramItem);
						}
						else
						{
							selected.getSub().clear();
							selected.getSub().add(paramItem);
						}
					}
					else if ("1".equals(isMult)) // 多选
					{
						if (selected.getSub().contains(paramItem))
						{
							selected.getSub().remove(paramItem);
						}
						else
						{
							selected.getSub().add(paramItem);
						}
					}
					refreshItemStyles();
				}
			});
		}
	}

	public ParamClassify getSelected()
	{
		return selected;
	}

}
