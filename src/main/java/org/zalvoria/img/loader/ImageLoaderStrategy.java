/*
 * Backend contract: load a url into a view with options, read cached bitmaps and paths, report
 * cache and memory sizes, and clear, pause or resume work.
 */
package org.zalvoria.img.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * An image loading backend that ImageLoaderFactory delegates to.
 */
public interface ImageLoaderStrategy {
    
    long cacheSize();
    
    Bitmap getCacheBitmap(String url, ImageDisplayOptions options);
    
    String getCachePath(String url, ImageDisplayOptions options);
    
    void loadImage(String url, ImageView view, ImageDisplayOptions options);
    
    long memorySize();
    
    void onClear();
    
    void onPause();
    
    void onResume();
}
