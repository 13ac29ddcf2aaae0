/*
 * Shows photos as a three-column grid of square cells, optionally led by a camera cell, and sends
 * taps to an OnPhotoItemSelector. In single mode, tapping a photo reports its path. In other modes
 * each cell has a check box, and a change asks the selector whether to accept the new state;
 * tapping the image opens a preview over the paths of all photos. That path list is built on the
 * first such tap and dropped by setData, so it follows the current data.
 */
package org.zalvoria.img.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.zalvoria.img.R;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.PhotoActivity;
import org.zalvoria.img.PhotoBean;
import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.img.recyclerview.BaseImageRecyclerAdapter;
import org.zalvoria.img.recyclerview.BaseViewHolder;

public class PhotoDirItemAdapter extends BaseImageRecyclerAdapter<PhotoBean, PhotoDirItemAdapter
        .DirItemViewHolder> {

    /**
     * Only SINGLE is treated specially; any other value gets check boxes and preview.
     */
    private int mSelectionMode;

    private FrameLayout.LayoutParams lp;

    private ImageDisplayOptions displayOption;

    private OnPhotoItemSelector mSelector;

    private ArrayList<String> mPreDatas;

    public PhotoDirItemAdapter(Context context, int selectionMode, boolean hasCamera) {
        this.mSelectionMode = selectionMode;
        this.hasCamera = hasCamera;
        // The cell side is the screen width minus a 2dp allowance, divided by three with integer
        // division. If dp2px(2) returns 6, a 1080-pixel screen gives (1080 - 6) / 3 = 358.
        final int width = (PhotoActivity.SCR_WIDTH - PhotoActivity.dp2px(2)) / 3;
        lp = new FrameLayout.LayoutParams(width, width);
        // Images are requested at the cell size, with loading and failure drawables.
        displayOption = ImageDisplayOptions.builder().withError(R.drawable.uoko_lib__ic_image_load_failed).withHolder(R.drawable
                .uoko_lib__ic_image_loading).withSize(width, width);
    }

    /**
     * The new state comes from the photo's flag, not from the box. The selector decides whether it
     * is accepted, and with no selector every change is refused. On refusal the box and the mask
     * are shown unchecked and the photo's flag is left as it was.
     */
    private void onSelectCheckLogic(View mask, CheckBox checkBox, PhotoBean photo) {
        boolean newState = !photo.isCheck();
        boolean select = mSelector == null ? false : mSelector.onSelector(newState, photo.getPath());
        if (select) {
            photo.setCheck(newState);
            mask.setVisibility(newState ? View.VISIBLE : View.INVISIBLE);
            checkBox.setChecked(newState);
        } else {
            mask.setVisibility(View.INVISIBLE);
            checkBox.setChecked(false);
        }
    }

    @Override
    protected void onBind(final DirItemViewHolder holder, int position) {
        // The camera cell gets the same square size and only forwards clicks to onCamera.
        if (getItemViewType(position) == TYPE_CAMERA_FLAG) {
            holder.mRootLayout.setLayoutParams(lp);
            holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelector != null) {
                        mSelector.onCamera();
                    }
                }
            });
        } else {
            // The camera item occupies position 0 when present
            final PhotoBean photoBean = mData.get(hasCamera ? position - 1 : position);
            holder.mRootLayout.setLayoutParams(lp);
            holder.mUltraImageView.display(photoBean.getPath(), displayOption);
            // The old listener is removed before setChecked, so that restoring state on a recycled
            // holder doesn't run the selection logic for this photo.
            holder.mCheckBox.setOnCheckedChangeListener(null);
            if (mSelectionMode == PhotoSelectorActivity.SelectionMode.SINGLE) {
                // Single mode hides the check box, so photos are chosen only by tapping the image.
                holder.mCheckBox.setVisibility(View.INVISIBLE);
            } else {
                holder.mCheckBox.setChecked(photoBean.isCheck());
                holder.mMaskView.setVisibility(photoBean.isCheck() ? View.VISIBLE : View.INVISIBLE);
                holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onSelectCheckLogic(holder.mMaskView, holder.mCheckBox, photoBean);
                    }
                });
            }

            holder.mUltraImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelector != null) {
                        if (mSelectionMode == PhotoSelectorActivity.SelectionMode.SINGLE) {
                            mSelector.onSingle(photoBean.getPath());
                        } else {
                            // The list mirrors mData without the camera offset, so indexOf gives
                            // the photo's index in the data. For paths a, b, c, tapping b calls
                            // onPreview with index 1; with duplicate paths the first match wins.
                            if (mPreDatas == null) {
                                mPreDatas = new ArrayList<>();
                                for (PhotoBean photoBean1 : mData) {
                                    mPreDatas.add(photoBean1.getPath());
                                }
                            }
                            mSelector.onPreview(mPreDatas, mPreDatas.indexOf(photoBean.getPath()));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected DirItemViewHolder onCreate(ViewGroup parent, int viewType) {
        // The camera and photo cells use different layouts but the same holder class. findView
        // leaves a field null when its id is absent from the inflated layout.
        View view = viewType == TYPE_CAMERA_FLAG ? layoutInflater.inflate(R.layout
                .uoko_lib__item_photo_dir_camera, parent, false) : layoutInflater.inflate(R.layout
                .uoko_lib__item_photo_dir_item, parent, false);
        return new DirItemViewHolder(view);
    }

    @Override
    public void setData(List<PhotoBean> data) {
        super.setData(data);
        // Cleared so that the next preview rebuilds the path list from the new data.
        mPreDatas = null;
    }

    public void setPhotoSelector(OnPhotoItemSelector mSelector) {
        this.mSelector = mSelector;
    }

    class DirItemViewHolder extends BaseViewHolder {
        TextView mCameraText;
        FrameLayout mRootLayout;
        UltraImageView mUltraImageView;
        View mMaskView;
        CheckBox mCheckBox;

        public DirItemViewHolder(View itemView) {
            super(itemView);
            mCameraText = findView(R.id.uoko_lib__photo_dir_camera_text);
            mRootLayout = findView(R.id.uoko_lib__photo_dir_item_root_layout);
            mUltraImageView = findView(R.id.uoko_lib__photo_dir_item_ultra_img);
            mMaskView = findView(R.id.uoko_lib__photo_dir_item_mask);
            mCheckBox = findView(R.id.uoko_lib__photo_dir_item_ck_box);
        }
    }

    /**
     * onSelector receives the requested check state and the photo path, and returns whether that
     * state is accepted.
     */
    public interface OnPhotoItemSelector {
        void onSingle(String file);

        void onCamera();

        boolean onSelector(boolean ck, String photo);

        void onPreview(ArrayList<String> files, int position);
    }

}
