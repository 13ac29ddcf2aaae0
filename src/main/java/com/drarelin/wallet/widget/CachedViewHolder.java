/*
 * Holds a list item's root view and remembers each child found by id, so each id is looked up in
 * the view tree once per holder.
 */
package com.drarelin.wallet.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class CachedViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    public CachedViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);

        // Only found views are cached, so an id missing from the layout is searched again on every
        // call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }

        @SuppressWarnings("unchecked")
        V v = (V) view;
        return v;
    }
}
