/*
 * Wraps any adapter of more than one page so the pager runs on shifted positions with a mirrored
 * page at each end. It advances one page per interval from a Runnable that reposts itself, and
 * jumps from a mirror to its real page once scrolling settles. An internal listener converts
 * positions before passing them to the single listener kept by setOnPageChangeListener.
 */
package com.drarelin.wallet.widget.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * ViewPager that loops through its pages (InfinitePagerAdapter), scrolls on by itself every
 * interval, and reports real page positions to its OnPageChangeListener.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler();
    private AutoPagerScroller scroller;
    private OnPageChangeListener listener;
    private int realCount;
    private int interval = 3000;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (realCount > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Reposts itself on every run, even with only one page, so a changed interval applies
            // from the next tick.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new AutoPagerScroller(context, new DecelerateInterpolator());
        try {
            // Swaps ViewPager's private scroller for the custom one; if the field cannot be set,
            // the stack trace is printed and the default scroller stays in use.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null)
                    listener.onPageScrolled(realPosition(position), offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null)
                    listener.onPageSelected(realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The mirrored first and last pages jump to the real ones once the scroll ends.
                if (state == SCROLL_STATE_IDLE && realCount > 1) {
                    if (getCurrentItem() == 0) {
                        setCurrentItem(realCount, false);
                    } else if (getCurrentItem() == realCount + 1) {
                        setCurrentItem(1, false);
                    }
                }
                if (listener != null)
                    listener.onPageScrollStateChanged(state);
            }
        });
    }

    private int realPosition(int position) {
        // With n pages on n+2 positions, position 0 maps to n-1 and position n+1 maps to 0; for
        // n=3, positions 0 to 4 give 2, 0, 1, 2, 0. With one page or none the position passes
        // through unchanged.
        return realCount > 1 ? (position - 1 + realCount) % realCount : position;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Stores the listener rather than adding it, so only this listener receives real
        // positions; listeners added with addOnPageChangeListener see the raw ones.
        this.listener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        realCount = adapter == null ? 0 : adapter.getCount();
        super.setAdapter(realCount > 1 ? new InfinitePagerAdapter(adapter) : adapter);
        if (realCount > 1) {
            // Position 1 is the first real page; position 0 mirrors the last one.
            setCurrentItem(1, false);
        }
    }

    public void setScrollFactor(double factor) {
        scroller.setFactor(factor);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void startAutoScrollDelayed(int delay) {
        // Drops any pending tick first, so repeated calls restart the timer instead of stacking
        // several loops.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delay);
    }

    public void startAutoScroll() {
        startAutoScrollDelayed(interval);
    }
}
