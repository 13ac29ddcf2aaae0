/*
 * Callback for a tapped list row, handed the row's holder, its position and its bound data item.
 */
package org.zalvoria.img.recyclerview;

public interface OnRecyclerItemClickListener<T> {

    void onItemClick(BaseViewHolder holder, int position, T data);
}
