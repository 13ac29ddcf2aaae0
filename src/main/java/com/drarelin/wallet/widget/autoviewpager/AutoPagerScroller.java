/*
 * Stretches every scroll animation by a multiplier so paging animations run slower.
 */
package com.drarelin.wallet.widget.autoviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class AutoPagerScroller extends Scroller {

    /**
     * The default of 2 doubles durations, e.g. 250 ms becomes 500, and values below 1 shorten
     * scrolls.
     */
    private double factor = 2.0f;

    public AutoPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled duration is truncated to int.
        super.startScroll(startX, startY, dx, dy, (int)(duration * factor));
    }
}
