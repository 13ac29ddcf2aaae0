/*
 * Bottom popup that lets the user pick one item from a scrolling NsLoopView list. setData fills
 * the list and stores a caller-supplied parent object. Pressing the confirm button passes that
 * object and the selected item to the registered callback. Both the confirm button and the empty
 * area then call onDismiss.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarelin.wallet.R;

import org.zalvoria.widget.NsBottomPopupView;
import org.zalvoria.widget.NsLoopView;

import java.util.List;

/**
 * <p>单循环选择器</p>
 */

public class HwOneLoopSelector extends NsBottomPopupView {

	private NsLoopView loopView;
	private OnSelectorCallback callback;
	private TextView titleView;
	private TextView confirmButton;
	private Object parent;
	public HwOneLoopSelector(Context context) {
		super(context, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initView(context);
	}
	
	private void initView(Context context) {
		setContentView(R.layout.hw_lib_one_loopview_layout);
		setCanceledOnTouchOutside(false);
		// Color in ARGB: black at alpha 0x88, about half opacity.
		setBackViewColor(0x88000000);
		setDuration(200);
		loopView = (NsLoopView) findViewById(R.id.loop_one);
		titleView = (TextView) findViewById(R.id.title);
		confirmButton = (TextView) findViewById(R.id.bnt_right);
		
		View view_empty = findViewById(R.id.empty_view);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.bnt_right) {
					// Errors from the cast or from the callback are printed and swallowed, so the
					// popup is still dismissed.
					try {
						if (callback != null) {
							callback.onSelected(parent, (NsLoopView.LoopViewData) loopView.getSelectedObject());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				onDismiss();
			}
		};
		confirmButton.setOnClickListener(listener);
		view_empty.setOnClickListener(listener);
	}
	
	public void setData(Object parent, List<? extends NsLoopView.LoopViewData> items) {
		// parent is not read here; it only travels back to onSelected unchanged.
		this.parent = parent;
		loopView.setData(items);
	}
	
	public void setOnSelectorCallback(OnSelectorCallback callback) {
		this.callback = callback;
	}
	
	public static interface OnSelectorCallback {
		public void onSelected(Object parent, NsLoopView.LoopViewData item);
	}
}
