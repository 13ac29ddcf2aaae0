/*
 * Provides a RecyclerView adapter base that can put a camera cell at position 0, ahead of a list
 * of data items. Subclasses create and bind holders through onCreate and onBind. The item count
 * and the view type both allow for that extra cell whenever hasCamera is set.
 */
package org.zalvoria.img.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseImageRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView
        .Adapter<VH> {

    public static final int TYPE_CAMERA_FLAG = 0;
    public static final int TYPE_PHOTO_FLAG = 1;

    protected boolean hasCamera;

    protected List<T> mData;

    protected LayoutInflater layoutInflater;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is stored here so that onCreate implementations can inflate their layouts
        // with it.
        layoutInflater = LayoutInflater.from(parent.getContext());
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBind(holder, position);
    }

    @Override
    public int getItemCount() {
        int count = mData == null ? 0 : mData.size();
        // With hasCamera set and three items this returns 4. A null list still yields 1, for the
        // camera cell alone.
        return hasCamera ? (count + 1) : count;
    }

    @Override
    public int getItemViewType(int position) {
        return hasCamera && (position == 0) ? TYPE_CAMERA_FLAG : TYPE_PHOTO_FLAG;
    }

    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    protected abstract VH onCreate(ViewGroup parent, int viewType);

    protected abstract void onBind(VH holder, int position);
    
}
