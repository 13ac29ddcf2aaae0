/*
 * Shows the product guide layout in a full-screen popup on a transparent background.
 * setOnClickListener is overridden to attach the listener to the OK button rather than to the
 * popup, so callers decide what that button does, including closing the popup.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarelin.wallet.R;

import org.zalvoria.widget.NsBottomPopupView;

/**
 * <p>引导动画</p>
 */

public class GuideView extends NsBottomPopupView {
	private TextView okButton;
	public GuideView(Context context) {
		super(context, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initView(context);
	}
	
	private void initView(Context context) {
		setBackgroundColor(Color.parseColor("#00000000"));
		setCanceledOnTouchOutside(false);
		setDuration(200);
		setContentView(R.layout.view_guide_product);
		okButton = (TextView) findViewById(R.id.bnt_ok);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}
}
