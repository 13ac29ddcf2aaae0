/*
 * Wraps another pager adapter and, when it has more than one page, puts a copy of its last page in
 * front and a copy of its first page at the end, so a pager can wrap around from either end.
 */
package com.drarelin.wallet.widget.autoviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class InfinitePagerAdapter extends PagerAdapter {

    private PagerAdapter delegate;

    public InfinitePagerAdapter (PagerAdapter adapter) {
        this.delegate = adapter;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Maps the padded position to the delegate's index as instantiateItem does.
        int count = delegate.getCount();
        delegate.destroyItem(container, position == 0 ? count - 1 : position == count + 1 ? 0 : position - 1, object);
    }

    @Override
    public int getCount() {
        // With three delegate pages this reports 5, and positions 0 to 4 map to delegate pages 2,
        // 0, 1, 2, 0. With one page or none, no padding is added.
        return delegate == null ? 0 : delegate.getCount() > 1 ? delegate.getCount() + 2 : delegate.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            return delegate.instantiateItem(container, delegate.getCount() - 1);
        } else if (position == delegate.getCount() + 1) {
            return delegate.instantiateItem(container, 0);
        } else {
            return delegate.instantiateItem(container, position - 1);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }
}
