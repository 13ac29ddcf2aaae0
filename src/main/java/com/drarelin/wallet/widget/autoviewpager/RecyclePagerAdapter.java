/*
 * Base pager adapter that recycles page views. destroyItem removes a page from the container and
 * stores it in a RecycleBin. instantiateItem passes a stored view, or null, to the subclass's
 * getView as convertView and then adds the result to the container. The views themselves serve as
 * the page keys.
 */
package com.drarelin.wallet.widget.autoviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclePagerAdapter extends PagerAdapter {

    private final RecycleBin recycler;

    public RecyclePagerAdapter() {
        this(new RecycleBin());
    }

    RecyclePagerAdapter(RecycleBin recycleBin) {
        recycler = recycleBin;
        // Because an overridable method is called from the constructor, an override of
        // getViewTypeCount runs before subclass fields are set and must not depend on them.
        recycler.setViewTypeCount(getViewTypeCount());
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract View getView(View convertView, ViewGroup container, int position);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        // A type of -1 keeps the page out of recycling.
        if (viewType != -1) {
            recycler.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View view = null;
        if (viewType != -1) {
            view = recycler.getScrapView(position, viewType);
        }
        view = getView(view, container, position);
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        recycler.moveActiveToScrap();
        super.notifyDataSetChanged();
    }
}
