/*
 * Chains settings onto one mutable object that an image loading strategy later reads through plain
 * getters; nothing is validated or copied. A fresh object from builder() starts with every id and
 * size at 0, fade-in off, and no drawables, transform or listener. The nested ImageTransform
 * subclasses only carry parameters, and several hold crop and corner types from the Glide
 * transformations library.
 */
package org.zalvoria.img.loader;

import android.graphics.drawable.Drawable;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * What a strategy needs to show one image: placeholder and error image, size, fade, transform
 * and listener. Each with* call changes this object and returns it, so calls can be chained on
 * a shared instance.
 */
public class ImageDisplayOptions {
    
    // Resource ids of 0 or less mean none; a drawable, when set, is used instead of the id.
    private int placeHolder;
    /**
     * The id and the drawable are separate fields, so setting one overload never clears the other.
     */
    private Drawable placeDrawable;
    private int errorHolder;
    private Drawable errorDrawable;
    // 0 means the size is left to the target view.
    private int width;
    private int height;
    private boolean fadeIn;
    private int duration;
    private int animationId;
    private ImageTransform shape;
    private OnImageLoadListener listener;
    
    /**
     * Each call returns a new, independent object; share one only when every user wants the same
     * settings.
     */
    public static ImageDisplayOptions builder() {
        return new ImageDisplayOptions();
    }
    
    public ImageDisplayOptions withHolder(int placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }
    
    public ImageDisplayOptions withHolder(Drawable placeDrawable) {
        this.placeDrawable = placeDrawable;
        return this;
    }
    
    public ImageDisplayOptions withError(int errorHolder) {
        this.errorHolder = errorHolder;
        return this;
    }
    
    public ImageDisplayOptions withError(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }
    
    /**
     * Both values are written together; withSize(0, 0) hands the size back to the target view.
     */
    public ImageDisplayOptions withSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
    
    /**
     * Turns the fade-in on, lasting the given milliseconds (0 or less: the strategy's default).
     */
    public ImageDisplayOptions withDuration(int duration) {
        // Nothing here turns fade-in off again, so once this runs isFadeIn stays true on this
        // object. A duration of 0 or less still turns fade-in on.
        this.fadeIn = true;
        this.duration = duration;
        return this;
    }
    
    public ImageDisplayOptions withListener(OnImageLoadListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * Replaces any earlier transform: one transform at a time.
     */
    public ImageDisplayOptions withImageTransform(ImageTransform shape) {
        this.shape = shape;
        return this;
    }
    
    public int getPlaceHolder() {
        return placeHolder;
    }
    
    public Drawable getPlaceDrawable() {
        return placeDrawable;
    }
    
    public int getErrorHolder() {
        return errorHolder;
    }
    
    public Drawable getErrorDrawable() {
        return errorDrawable;
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    /**
     * True only after withDuration has been called at least once.
     */
    public boolean isFadeIn() {
        return fadeIn;
    }
    
    public int getDuration() {
        return duration;
    }
    
    public int getAnimationId() {
        return animationId;
    }
    
    public ImageTransform getShape() {
        return shape;
    }
    
    /**
     * Null unless withListener was called.
     */
    public OnImageLoadListener getListener() {
        return listener;
    }
    
    /**
     * A bitmap transform a strategy applies to the loaded image.
     */
    public static abstract class ImageTransform {
    }
    
    /**
     * Gaussian-like blur: the image is scaled down by sampling, then blurred with radius.
     */
    public static class BlurTransform extends ImageTransform {
        /**
         * Fixed at radius 25 and sampling 1; no setter changes them.
         */
        private int radius = 25;
        private int sampling = 1;
        
        public int getRadius() {
            return radius;
        }
        
        public int getSampling() {
            return sampling;
        }
    }
    
    /**
     * Carries no parameters; its type alone selects the transform.
     */
    public static class CircleTransform extends ImageTransform {
    }
    
    public static class ColorFilterTransform extends ImageTransform {
        private int color;
        
        /**
         * Keeps the color int exactly as given.
         */
        public ColorFilterTransform(int color) {
            this.color = color;
        }
        
        public int getColor() {
            return color;
        }
    }
    
    /**
     * Crops to width x height (0: the target's size) at the crop type's position.
     */
    public static class CropTransform extends ImageTransform {
        private int width;
        private int height;
        private CropTransformation.CropType cropType;
        
        /**
         * Uses the CENTER crop type when none is given.
         */
        public CropTransform() {
            this(CropTransformation.CropType.CENTER);
        }
        
        public CropTransform(CropTransformation.CropType cropType) {
            this.cropType = cropType;
        }
        
        public int getWidth() {
            return width;
        }
        
        public int getHeight() {
            return height;
        }
        
        public CropTransformation.CropType getCropType() {
            return cropType;
        }
    }
    
    public static class GrayScaleTransform extends ImageTransform {
    }
    
    public static class MaskTransform extends ImageTransform {
        private int maskId;
        
        /**
         * The mask is held as the int id given, with no check that it resolves.
         */
        public MaskTransform(int maskId) {
            this.maskId = maskId;
        }
        
        public int getMaskId() {
            return maskId;
        }
    }
    
    public static class RoundedCornersTransform extends ImageTransform {
        private int radius;
        private int margin;
        /**
         * Corner type defaults to ALL and margin to 0; only the radius comes from the constructor.
         */
        private RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
        
        /**
         * The radius is stored as given, with no check for zero or negative values.
         */
        public RoundedCornersTransform(int radius) {
            this.radius = radius;
        }
        
        public int getRadius() {
            return radius;
        }
        
        public int getMargin() {
            return margin;
        }
        
        public RoundedCornersTransformation.CornerType getCornerType() {
            return cornerType;
        }
    }
    
    public static class SquareTransform extends ImageTransform {
    }
}
