/*
 * Reads the divider drawable from the theme once, reserves room for it in each cell's offsets,
 * then draws it twice per visible cell, along the bottom and along the right edge. The grid must
 * use a GridLayoutManager, because the span count is read through a cast.
 */
package org.zalvoria.img.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the cells of a grid: one on the right of every cell but the last column, one
 * below every cell. Both are as thick as the theme's listDivider is high.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // Returns the TypedArray to the system; it must not be used after this call.
        styledAttributes.recycle();
    }

    private int spanCount(RecyclerView parent) {
        return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int size = mDivider.getIntrinsicHeight();
        // With 3 spans, adapter positions 2, 5 and 8 end a row and get no right offset. A view
        // with no adapter position yields -1, and (-1 + 1) % spans is 0, so it is treated as last
        // column.
        final boolean lastColumn = (parent.getChildAdapterPosition(view) + 1) % spanCount(parent) == 0;
        outRect.set(0, 0, lastColumn ? 0 : size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int size = mDivider.getIntrinsicHeight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // below the cell, running on under the vertical line at its right
            final int top = child.getBottom() + params.bottomMargin;
            // The margins widen the line so it covers the cell's whole laid-out area, not just the
            // view's bounds.
            mDivider.setBounds(child.getLeft() - params.leftMargin, top, child.getRight() + params.rightMargin + size, top + size);
            mDivider.draw(c);
            // right of the cell
            final int left = child.getRight() + params.rightMargin;
            mDivider.setBounds(left, child.getTop() - params.topMargin, left + size, child.getBottom() + params.bottomMargin);
            mDivider.draw(c);
        }
    }
}
