/*
 * A ViewPager that shows a list of image urls as zoomable pages, loading each page through the
 * shared ImageLoaderFactory strategy. Constructing it registers the default strategy and reads the
 * placeholder and error resources. loadDatas stores the list and sets a new adapter; each adapter
 * page is a UImagePreviewer whose progress bar is hidden once its load fails, finishes or stops.
 * The current url feeds the selection listener and the cache bitmap and path queries.
 */
package org.zalvoria.img.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import org.zalvoria.img.R;
import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.loader.ImageLoaderFactory;
import org.zalvoria.img.loader.OnImageLoadListener;

public class UImagePreviewPager extends ViewPager {
    
    public interface OnImagePageSelectedListener {
        void onPageSelected(String url, int position);
    }
    
    /**
     * Resource id shown while a page loads; 0 means none, since the Glide strategy only uses ids
     * above 0.
     */
    private int placeHolder;
    private int errorHolder;
    private List<String> mImagePaths;
    private OnImagePageSelectedListener mPageSelectedListener;
    /**
     * Kept so the next setOnImagePageSelectedListener can remove it before adding a new one.
     */
    private OnPageChangeListener mPageChangeListener;
    
    public UImagePreviewPager(Context context) {
        this(context, null);
    }
    
    public UImagePreviewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageLoaderFactory.getInstance().registerDefault(context);
        
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UImagePreviewPager);
            // From XML the placeholder defaults to 0, so none is shown, while the error image
            // keeps the library icon; built from code, both are library icons.
            placeHolder = array.getResourceId(R.styleable.UImagePreviewPager_uipp_placeHolder, 0);
            errorHolder = array.getResourceId(R.styleable.UImagePreviewPager_uipp_error, R.drawable.uoko_lib__ic_image_load_failed);
            array.recycle();
        }
        else {
            placeHolder = R.drawable.uoko_lib__ic_image_loading;
            errorHolder = R.drawable.uoko_lib__ic_image_load_failed;
        }
        
        // A background set in XML is kept; otherwise pages sit on a dark background.
        if (getBackground() == null) {
            setBackgroundResource(android.R.color.background_dark);
        }
    }
    
    public Bitmap getCurrentBitmap() {
        // Before layout, width and height are 0 and the strategy falls back to the original size;
        // with the Glide strategy this blocks, so call it off the main thread.
        ImageDisplayOptions option = ImageDisplayOptions.builder().withSize(getWidth(), getHeight());
        return ImageLoaderFactory.getInstance().getImageLoaderStrategy().getCacheBitmap(getCurrentUrl(), option);
    }
    
    public String getCurrentCache() {
        ImageDisplayOptions option = ImageDisplayOptions.builder().withSize(getWidth(), getHeight());
        return ImageLoaderFactory.getInstance().getImageLoaderStrategy().getCachePath(getCurrentUrl(), option);
    }
    
    public String getCurrentUrl() {
        // Null until data has been loaded.
        return mImagePaths != null ? mImagePaths.get(getCurrentItem()) : null;
    }
    
    public OnImagePageSelectedListener getOnImagePageSelectedListener() {
        return mPageSelectedListener;
    }
    
    public void loadData(String url) {
        // A blank url is ignored and leaves any pages already shown.
        if (url == null || url.trim().length() == 0) {
            return;
        }
        
        loadDatas(new String[]{url});
    }
    
    public void loadDatas(List<String> paths) {
        loadDatas(paths, 0);
    }
    
    public void loadDatas(List<String> paths, int index) {
        // An empty list is ignored. Every other call sets a new adapter, so all pages are rebuilt,
        // and index goes to setCurrentItem, which the ViewPager clamps into the list's range.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        
        this.mImagePaths = paths;
        // One page is kept on each side, so at most three pages hold views and loads at a time.
        setOffscreenPageLimit(1);
        setAdapter(new ImagePagerAdapter());
        setCurrentItem(index);
    }
    
    public void loadDatas(String[] paths) {
        if (paths == null || paths.length == 0) {
            return;
        }
        
        loadDatas(paths, 0);
    }
    
    public void loadDatas(String[] path, int index) {
        if (path == null || path.length == 0) {
            return;
        }
        
        // Arrays.asList wraps the array as a fixed-size list without copying it.
        loadDatas(Arrays.asList(path), index);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After a detach, page callbacks stop until a listener is set again.
        mPageSelectedListener = null;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the base class throws IllegalArgumentException, the event is not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException ex) {
            return false;
        }
    }
    
    /**
     * The listener is called at once for the current page, so data must be loaded before this
     * call. A null listener leaves the old page change callback in place, but that callback then
     * does nothing.
     */
    public void setOnImagePageSelectedListener(OnImagePageSelectedListener listener) {
        this.mPageSelectedListener = listener;
        
        if (this.mPageSelectedListener != null) {
            this.mPageSelectedListener.onPageSelected(mImagePaths.get(getCurrentItem()), getCurrentItem());
            // Removing the previous callback keeps only one registered, however often a listener
            // is set.
            removeOnPageChangeListener(mPageChangeListener);
            addOnPageChangeListener(mPageChangeListener = new OnPageChangeListener() {
                
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                
                @Override
                public void onPageSelected(int position) {
                    // The listener is cleared by a null one or by detaching from the window.
                    if (mPageSelectedListener != null) {
                        mPageSelectedListener.onPageSelected(mImagePaths.get(position), position);
                    }
                }
                
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }
    
    private class ImagePagerAdapter extends PagerAdapter {
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        
        @Override
        public int getCount() {
            return mImagePaths != null ? mImagePaths.size() : 0;
        }
        
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new previewer is built for each position and returned as the page key;
            // isViewFromObject matches it by identity and destroyItem removes it.
            final UImagePreviewer uImagePreviewer = new UImagePreviewer(container.getContext());
            container.addView(uImagePreviewer);
            
            String url = mImagePaths.get(position);
            ImageDisplayOptions options = ImageDisplayOptions.builder().withHolder(placeHolder).withError(errorHolder).withListener(new OnImageLoadListener() {
                @Override
                public void onError(Exception e) {
                    uImagePreviewer.getProgressBar().setVisibility(View.GONE);
                }
                
                @Override
                public void onFinish() {
                    uImagePreviewer.getProgressBar().setVisibility(View.GONE);
                }
                
                // Nothing is done at start, so the progress bar stays as the layout inflates it
                // until one of the other callbacks hides it.
                @Override
                public void onStart() {
                }
                
                @Override
                public void onStop() {
                    uImagePreviewer.getProgressBar().setVisibility(View.GONE);
                }
                
            });
            ImageLoaderFactory.getInstance().displayImageView(uImagePreviewer.getPhotoView(), url, options);
            return uImagePreviewer;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    
}
