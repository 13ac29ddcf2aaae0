/*
 * A FrameLayout page that inflates a layout holding a progress bar and a PhotoView and returns
 * both. The pager loads the image into the photo view and hides the bar when loading ends.
 */
package org.zalvoria.img.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.zalvoria.img.R;

import uk.co.senab.photoview.PhotoView;

public class UImagePreviewer extends FrameLayout {
    
    private PhotoView mPhotoView;
    private ProgressBar mProgressBar;
    
    public UImagePreviewer(Context context) {
        this(context, null);
    }
    
    public UImagePreviewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public UImagePreviewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With attachToRoot set to true the layout's views go inside this frame, so findViewById
        // finds them straight away.
        LayoutInflater.from(context).inflate(R.layout.uoko_lib__item_image_previewer, this, true);
        mProgressBar = (ProgressBar) findViewById(R.id.uoko_lib__image_previewer__progress_bar);
        mPhotoView = (PhotoView) findViewById(R.id.uoko_lib__image_previewer__photo_view);
    }
    
    public PhotoView getPhotoView() {
        return mPhotoView;
    }
    
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
