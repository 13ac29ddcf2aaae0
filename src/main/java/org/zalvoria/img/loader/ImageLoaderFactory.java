/*
 * Holds one process-wide ImageLoaderStrategy behind a lazily made singleton and passes display
 * calls on to it. Until a strategy is registered, displayImageView does nothing and
 * getImageLoaderStrategy returns null. registerDefault installs the Glide strategy with the
 * application context only when none is set yet. registerImageLoaderStrategy replaces the strategy
 * whenever both of its arguments are non-null.
 */
package org.zalvoria.img.loader;

import android.content.Context;
import android.widget.ImageView;

public final class ImageLoaderFactory {
    
    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * creation thread-safe.
     */
    private static class SingletonHolder {
        private static ImageLoaderFactory instance = new ImageLoaderFactory();
    }
    
    public static ImageLoaderFactory getInstance() {
        return SingletonHolder.instance;
    }
    
    private static Context sContext;
    
    private ImageLoaderStrategy mStrategy;
    
    private ImageLoaderFactory() {
    }
    
    public void displayImageView(ImageView v, String url, ImageDisplayOptions options) {
        if (mStrategy != null) {
            mStrategy.loadImage(url, v, options);
        }
    }
    
    public ImageLoaderStrategy getImageLoaderStrategy() {
        return mStrategy;
    }
    
    public void registerDefault(Context context) {
        if (sContext == null || mStrategy == null) {
            registerImageLoaderStrategy(context, new GlideImageLoaderStrategy(context.getApplicationContext()));
        }
    }
    
    public void registerImageLoaderStrategy(Context context, ImageLoaderStrategy strategy) {
        if (context != null && strategy != null) {
            sContext = context.getApplicationContext();
            mStrategy = strategy;
        }
    }
    
}
