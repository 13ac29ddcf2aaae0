/*
 * Puts image loading on Glide for the ImageLoaderStrategy interface. loadImage turns an
 * ImageDisplayOptions into one Glide request: source, size override, placeholder, error image,
 * fade, animation and at most one bitmap transform. It then sends that request into a target on
 * the ImageView, which forwards Glide's callbacks to the options' listener. getCacheBitmap and
 * getCachePath wait on Glide's future for their result. onClear, onPause and onResume act on Glide
 * as a whole. Every Glide call goes through the context given to the constructor.
 */
package org.zalvoria.img.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.zalvoria.img.loader.ImageDisplayOptions.BlurTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.CircleTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.ColorFilterTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.CropTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.GrayScaleTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.ImageTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.MaskTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.RoundedCornersTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.SquareTransform;

/**
 * Glide-backed loader strategy. The size queries return fixed values; the other calls act on Glide.
 */
public class GlideImageLoaderStrategy implements ImageLoaderStrategy {
    
    static String TAG = GlideImageLoaderStrategy.class.getSimpleName();
    
    /**
     * Passed to every Glide.with and Glide.get call; loadImage logs and returns when it is null,
     * while the other methods hand it to Glide as is.
     */
    private Context context;
    
    public GlideImageLoaderStrategy(Context context) {
        this.context = context;
    }
    
    @Override
    public long cacheSize() {
        return 0;
    }
    
    /**
     * Blocks until Glide has the bitmap, so call it off the main thread; there Glide refuses, and
     * the answer is null as for any url it can't load.
     */
    @Override
    public Bitmap getCacheBitmap(String url, ImageDisplayOptions options) {
        try {
            // Both sides must be positive for a sized decode; an unmeasured view gives 0x0 and
            // falls through to the original size.
            if (options.getWidth() > 0 && options.getHeight() > 0) {
                return Glide.with(context).load(url).asBitmap().into(options.getWidth(), options.getHeight()).get();
            }
            return Glide.with(context).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        }
        catch (Exception e) {
            // Any failure, such as a load error or an interrupted wait, is printed and turned into
            // null.
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Glide's cached file of the url; blocks as getCacheBitmap does.
     */
    @Override
    public String getCachePath(String url, ImageDisplayOptions options) {
        try {
            // downloadOnly waits for the source file in Glide's disk cache; options are not read
            // here, so the path is the same for any size.
            return Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get().getAbsolutePath();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public void loadImage(final String url, ImageView view, ImageDisplayOptions options) {
        // Nothing is loaded and nothing is thrown when a required argument is missing; the problem
        // is only logged.
        if (context == null || view == null) {
            Log.e(TAG, "context or ImageView is null");
            return;
        }
        
        if (options == null) {
            Log.e(TAG, "ImageDisplayOptions is null");
            return;
        }
        
        // A null or blank url cancels the view's earlier request, shows the placeholder resource
        // straight away and starts no request.
        if (url == null || url.trim().length() == 0) {
            Glide.clear(view);
            view.setImageResource(options.getPlaceHolder());
            return;
        }
        
        DrawableRequestBuilder builder;
        // http
        if (url.contains("http://") || url.contains("https://")) {
            // Any url that contains an http or https scheme is loaded as is; its size is
            // overridden only when both option sides are positive.
            builder = Glide.with(context).load(url);
            if (options.getWidth() > 0 && options.getHeight() > 0) {
                builder.override(options.getWidth(), options.getHeight());
            }
        } else {// 本地或者其他
            String newUrl = url;
            if (!url.contains("file://")) {
                newUrl = "file://" + url;
            }
            
            builder = Glide.with(context).load(newUrl);
            if (new File(url.replace("file://", "")).length() > 500 * 1024) {
                if (options.getWidth() > 0 && options.getHeight() > 0) {
                    builder.override(options.getWidth(), options.getHeight());
                }
                else {
                    builder.override(640, 960);
                }
            }
        }
        
        // A drawable wins over a resource id, and an id of 0 or less means no placeholder; the
        // error image below follows the same rule.
        if (options.getPlaceDrawable() != null) {
            builder.placeholder(options.getPlaceDrawable());
        }
        else if (options.getPlaceHolder() > 0) {
            builder.placeholder(options.getPlaceHolder());
        }
        
        if (options.getErrorDrawable() != null) {
            builder.error(options.getErrorDrawable());
        }
        else if (options.getErrorHolder() > 0) {
            builder.error(options.getErrorHolder());
        }
        
        if (options.isFadeIn()) {
            // The duration is in milliseconds; a value of 0 or less falls back to 200.
            builder.crossFade(options.getDuration() > 0 ? options.getDuration() : 200);
        }
        
        if (options.getAnimationId() > 0) {
            builder.animate(options.getAnimationId());
        }
        
        // 自定义转换
        ImageTransform shape = options.getShape();
        // Only the first matching branch adds a transform; a null shape or any other
        // ImageTransform type leaves the image untransformed.
        if (shape instanceof BlurTransform) {
            BlurTransform blur = (BlurTransform) shape;
            BlurTransformation blurTransformation = new BlurTransformation(context, blur.getRadius(), blur.getSampling());
            builder.bitmapTransform(blurTransformation);
        }
        else if (shape instanceof ColorFilterTransform) {
            ColorFilterTransform colorFilter = (ColorFilterTransform) shape;
            ColorFilterTransformation colorTransformation = new ColorFilterTransformation(context, colorFilter.getColor());
            builder.bitmapTransform(colorTransformation);
        }
        else if (shape instanceof CircleTransform) {
            builder.bitmapTransform(new CropCircleTransformation(context));
        }
        else if (shape instanceof SquareTransform) {
            builder.bitmapTransform(new CropSquareTransformation(context));
        }
        else if (shape instanceof CropTransform) {
            CropTransform crop = (CropTransform) shape;
            CropTransformation cropTransformation = new CropTransformation(context, crop.getWidth(), crop.getHeight(), crop.getCropType());
            builder.bitmapTransform(cropTransformation);
        }
        else if (shape instanceof GrayScaleTransform) {
            builder.bitmapTransform(new GrayscaleTransformation(context));
        }
        else if (shape instanceof MaskTransform) {
            MaskTransform mask = (MaskTransform) shape;
            MaskTransformation maskTransformation = new MaskTransformation(context, mask.getMaskId());
            builder.bitmapTransform(maskTransformation);
        }
        else if (shape instanceof RoundedCornersTransform) {
            RoundedCornersTransform corners = (RoundedCornersTransform) shape;
            RoundedCornersTransformation roundTransformation = new RoundedCornersTransformation(context, corners.getRadius(), corners.getMargin(),
                    corners.getCornerType());
            builder.bitmapTransform(roundTransformation);
        }
        
        // Each override first lets the base target update the view and only then tells the
        // listener: a failure calls onError, a ready drawable calls onFinish, and the target's own
        // start and stop call onStart and onStop.
        final OnImageLoadListener listener = options.getListener();
        if (listener == null) {
            builder.into(new GlideDrawableImageViewTarget(view));
        }
        else {
            builder.into(new GlideDrawableImageViewTarget(view) {
                
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    listener.onError(e);
                }
                
                @Override
                public void onResourceReady(GlideDrawable drawable,
                        GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(drawable, animation);
                    listener.onFinish();
                }
                
                @Override
                public void onStart() {
                    super.onStart();
                    listener.onStart();
                }
                
                @Override
                public void onStop() {
                    super.onStop();
                    listener.onStop();
                }
            });
        }
    }
    
    @Override
    public long memorySize() {
        return 0;
    }
    
    @Override
    public void onClear() {
        try {
            // Glide wants clearDiskCache off the main thread and clearMemory on it, so the one
            // that can't run on the calling thread is handed to the other. Anything thrown on
            // the calling thread is only printed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The disk clear runs on a new thread and may still be going after onClear
                // returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
                Glide.get(context).clearMemory();
            }
            else {
                Glide.get(context).clearDiskCache();
                // The posted memory clear runs on the main thread after this call has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearMemory();
                    }
                });
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onPause() {
        // Pauses the requests of the request manager for this context; onResume restarts them.
        Glide.with(context).pauseRequests();
    }
    
    @Override
    public void onResume() {
        Glide.with(context).resumeRequests();
    }
}
