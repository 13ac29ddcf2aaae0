/*
 * Binds photo directories to rows that show the name, the file count, the cover image and a check
 * marker, and reports row taps to an optional listener. updateCheckedChange keeps a single
 * directory checked: it clears every other flag and refreshes only the previously checked row and
 * the new one. hasCamera is never set here, so adapter positions map straight onto the data list.
 */
package org.zalvoria.img.selector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.zalvoria.img.R;

import org.zalvoria.img.PhotoDirectory;
import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.img.recyclerview.BaseImageRecyclerAdapter;
import org.zalvoria.img.recyclerview.BaseViewHolder;
import org.zalvoria.img.recyclerview.OnRecyclerItemClickListener;

public class PhotoDirAdapter extends BaseImageRecyclerAdapter<PhotoDirectory, PhotoDirAdapter.DirViewHolder> {

    private OnRecyclerItemClickListener<PhotoDirectory> mItemClickListener;

    private ImageDisplayOptions displayOption = ImageDisplayOptions.builder();

    @Override
    protected void onBind(final DirViewHolder holder, final int position) {

        final PhotoDirectory photoDirectory = mData.get(position);

        holder.tvName.setText(photoDirectory.getName());
        // The file count is set as hint text, followed by a unit character.
        holder.tvCount.setHint(photoDirectory.getFiles().size() + "张");
        holder.ivIndex.setVisibility(photoDirectory.isCheck() ? View.VISIBLE : View.GONE);
        holder.ivAlbum.display(photoDirectory.getCover(), displayOption);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The listener field is read at click time, so setting it after binding still
                    // takes effect. The position and directory, however, are the ones captured
                    // when this row was bound.
                    mItemClickListener.onItemClick(holder, position, photoDirectory);
                }
            }
        });
    }

    @Override
    protected DirViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.uoko_lib__item_photo_dir, parent, false);
        return new DirViewHolder(view);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener<PhotoDirectory> itemClick) {
        this.mItemClickListener = itemClick;
    }

    public void updateCheckedChange(int newPos) {
        int oldPos = -1;
        for (int i = 0; i < mData.size(); i++) {
            // oldPos keeps the first checked index found and later checked entries don't replace
            // it. For flags false, true, false and newPos 2, oldPos is 1, so rows 1 and 2 are
            // refreshed.
            if (oldPos < 0) {
                oldPos = mData.get(i).isCheck() ? i : -1;
            }
            // Every entry is rewritten, so after the loop only newPos is checked, if it lies in
            // the list.
            if (i == newPos) {
                mData.get(i).setCheck(true);
            } else {
                mData.get(i).setCheck(false);
            }
        }
        // If nothing was checked before, only the new row is refreshed.
        if (oldPos >= 0) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(newPos);
    }

    class DirViewHolder extends BaseViewHolder {
        LinearLayout rootLayout;
        UltraImageView ivAlbum;
        ImageView ivIndex;
        TextView tvName;
        TextView tvCount;

        public DirViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = findView(R.id.uoko_lib_item_photo_dir_root_layout);
            this.ivAlbum = findView(R.id.iv_album_la);
            this.ivIndex = findView(R.id.iv_index_la);
            this.tvName = findView(R.id.tv_name_la);
            this.tvCount = findView(R.id.tv_count_la);
        }
    }

}
