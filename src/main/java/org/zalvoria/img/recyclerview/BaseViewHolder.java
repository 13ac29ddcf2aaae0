/*
 * Wraps one RecyclerView item view and caches child lookups by id, so repeated findView calls for
 * the same id skip findViewById.
 */
package org.zalvoria.img.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<View>();
    }

    public <V extends View> V findView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // Only found views are cached, so an id missing from the layout is searched for again
            // on every call.
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (V) view;
    }
}
