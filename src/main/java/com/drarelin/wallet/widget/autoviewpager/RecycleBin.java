/*
 * Pools page views that have left a pager so they can be handed back for reuse. Scrap views are
 * kept per view type in sparse arrays keyed by the page position they last showed.
 * setViewTypeCount must run before any other call because it creates those arrays. addScrapView
 * and moveActiveToScrap fill the pools, and getScrapView takes from them, preferring a view that
 * last showed the same position.
 */
package com.drarelin.wallet.widget.autoviewpager;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class RecycleBin {

    private SparseArray<View>[] typedViews;
    /**
     * Alias of typedViews[0], used directly when there is only one view type.
     */
    private SparseArray<View> singleTypeViews;
    private int viewTypeCount;
    private View[] activeViews = new View[0];
    private int[] activeTypes = new int[0];

    /**
     * Takes the view stored under position if present. Otherwise it takes the entry with the
     * largest key, since SparseArray keeps keys sorted. With keys 2 and 5 and position 3, the view
     * under 5 is returned, and an empty pool gives null.
     */
    static View pollView(SparseArray<View> views, int position) {
        View view;
        int size = views.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = views.keyAt(i);
                view = views.get(fromPosition);
                if (fromPosition == position) {
                    views.remove(fromPosition);
                    return view;
                }
            }
            int index = size - 1;
            view = views.valueAt(index);
            views.remove(views.keyAt(index));
            return view;
        }
        return null;
    }

    /**
     * Shrinks each type's pool to at most as many entries as activeViews holds, dropping the
     * highest positions first.
     */
    private void trimViews() {
        final int activeLength = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] typedViews = this.typedViews;

        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrap = typedViews[i];
            final int scrapCount = scrap.size();
            final int extras = scrapCount - activeLength;
            int j = scrapCount - 1;
            for (int k = 0; k < extras; ++k) {
                scrap.remove(scrap.keyAt(j--));
            }
        }
    }

    protected boolean isViewTypeValid(int itemType) {
        return itemType >= 0;
    }

    View getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return pollView(singleTypeViews, position);
        }
        else {
            // An out-of-range type gets no scrap view, so the caller must build a new one.
            if (viewType >= 0 && viewType < typedViews.length) {
                return pollView(typedViews[viewType], position);
            }
        }
        return null;
    }

    void moveActiveToScrap() {

        final View[] activeViews = this.activeViews;
        final int[] activeTypes = this.activeTypes;
        final boolean multipleScraps = viewTypeCount > 1;
        SparseArray<View> scrapViews = singleTypeViews;

        for (int i = activeViews.length - 1; i >= 0; i--) {

            final View victim = activeViews[i];

            if (victim != null) {
                final int whichScrap = activeTypes[i];
                activeViews[i] = null;
                activeTypes[i] = -1;

                // Negative types are dropped rather than pooled.
                if (!isViewTypeValid(whichScrap)) {
                    continue;
                }

                if (multipleScraps) {
                    scrapViews = typedViews[whichScrap];
                }
                scrapViews.put(i, victim);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }
        trimViews();
    }

    public void setViewTypeCount(int viewTypeCount) {
        // At least one type is required because singleTypeViews aliases the first array.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray();
        }
        this.viewTypeCount = viewTypeCount;
        singleTypeViews = scrapViews[0];
        typedViews = scrapViews;
    }

    void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1) {
            singleTypeViews.put(position, scrap);
        }
        else {
            // viewType must lie in 0 to viewTypeCount-1 here, or the array access throws.
            typedViews[viewType].put(position, scrap);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }
}
