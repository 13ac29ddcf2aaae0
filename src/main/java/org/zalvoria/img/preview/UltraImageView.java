/*
 * An ImageView that loads a url through the shared ImageLoaderFactory strategy and registers the
 * default strategy when it is constructed. It keeps one options object built from its placeholder
 * and error resources. The display* shortcuts set one image transform on that object for a single
 * load and clear it afterwards. The url of the last display call is kept for getUrl and the cache
 * queries.
 */
package org.zalvoria.img.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.zalvoria.img.R;

import jp.wasabeef.glide.transformations.CropTransformation;

import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.loader.ImageDisplayOptions.BlurTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.CircleTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.ColorFilterTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.CropTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.MaskTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.RoundedCornersTransform;
import org.zalvoria.img.loader.ImageDisplayOptions.SquareTransform;
import org.zalvoria.img.loader.ImageLoaderFactory;

public class UltraImageView extends ImageView {
    
    private int placeHolder;
    private int errorHolder;
    /**
     * Shared by display and every display* shortcut, and handed out by options(), so changes a
     * caller makes to it apply to later loads.
     */
    private ImageDisplayOptions displayOption;
    private String url;
    
    public UltraImageView(Context context) {
        this(context, null);
    }
    
    public UltraImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public UltraImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ImageLoaderFactory.getInstance().registerDefault(context);
        
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UltraImageView, defStyle, 0);
            // Unlike the pager, both attributes fall back to library icons when they are missing.
            placeHolder = array.getResourceId(R.styleable.UltraImageView_uiv_placeHolder, R.drawable.uoko_lib__ic_image_loading);
            errorHolder = array.getResourceId(R.styleable.UltraImageView_uiv_error, R.drawable.uoko_lib__ic_image_load_failed);
            array.recycle();
        }
        else {
            placeHolder = R.drawable.uoko_lib__ic_image_loading;
            errorHolder = R.drawable.uoko_lib__ic_image_load_failed;
        }
        
        displayOption = ImageDisplayOptions.builder().withError(errorHolder).withHolder(placeHolder);
        setBackgroundResource(android.R.color.transparent);
    }
    
    /**
     * 加载图片
     */
    public void display(String url) {
        // The url is stored even when it is blank; the strategy then shows the placeholder
        // resource.
        this.url = url;
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
    }
    
    /**
     * 加载图片
     */
    public void display(String url, ImageDisplayOptions options) {
        // The given options are used for this load only, and displayOption is left unchanged.
        this.url = url;
        ImageLoaderFactory.getInstance().displayImageView(this, url, options);
    }
    
    /**
     * 加载图片高斯模糊效果
     */
    public void displayBlur(String url) {
        this.url = url;
        // The transform is set on the shared displayOption for this load only, and taken off
        // again once the load has read it.
        displayOption.withImageTransform(new BlurTransform());
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
        displayOption.withImageTransform(null);
    }
    
    /**
     * 加载图片圆形裁剪
     */
    public void displayCircle(String url) {
        this.url = url;
        // Any transform set earlier through options() is replaced here and gone once this call
        // sets the field back to null.
        displayOption.withImageTransform(new CircleTransform());
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
        displayOption.withImageTransform(null);
    }
    
    /**
     * 加载图片 着色效果
     */
    public void displayColorFilter(String url, int color) {
        this.url = url;
        displayOption.withImageTransform(new ColorFilterTransform(color));
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
        displayOption.withImageTransform(null);
    }
    
    /**
     * 加载图片 裁缝效果
     */
    public void displayCrop(String url) {
        this.url = url;
        displayOption.withImageTransform(new CropTransform());
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
        displayOption.withImageTransform(null);
    }
    
    /**
     * 加载图片 裁缝效果
     * 
     */
    public void displayCrop(String url, CropTransformation.CropType type) {
        this.url = url;
        displayOption.withImageTransform(new CropTransform(type));
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
        displayOption.withImageTransform(null);
    }
    
    /**
     * 加载图片 蒙皮
     */
    public void displayMask(String url, int maskId) {
        this.url = url;
        // maskId is passed on to MaskTransformation as the mask resource.
        displayOption.withImageTransform(new MaskTransform(maskId));
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
        displayOption.withImageTransform(null);
    }
    
    /**
     * 加载图片 圆角
     */
    public void displayRoundedCorners(String url, int radius) {
        this.url = url;
        // The radius goes to RoundedCornersTransformation together with the margin and corner type
        // that RoundedCornersTransform provides.
        displayOption.withImageTransform(new RoundedCornersTransform(radius));
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
        displayOption.withImageTransform(null);
    }
    
    /**
     * 加载图片 矩形裁剪
     */
    public void displaySquare(String url) {
        this.url = url;
        displayOption.withImageTransform(new SquareTransform());
        ImageLoaderFactory.getInstance().displayImageView(this, url, displayOption);
        displayOption.withImageTransform(null);
    }
    
    /**
     * 获取缓存bitmap
     */
    public Bitmap getCacheBitmap() {
        ImageDisplayOptions option = ImageDisplayOptions.builder().withSize(getWidth(), getHeight());
        // Uses the url of the last display call at this view's size; before layout the size is
        // 0x0, so the original size is loaded. This blocks in the same way as the strategy call.
        return ImageLoaderFactory.getInstance().getImageLoaderStrategy().getCacheBitmap(url, option);
    }
    
    /**
     * 获取缓存路径
     */
    public String getCachePath() {
        ImageDisplayOptions option = ImageDisplayOptions.builder().withSize(getWidth(), getHeight());
        return ImageLoaderFactory.getInstance().getImageLoaderStrategy().getCachePath(url, option);
    }
    
    /**
     * 获取路径
     */
    public String getUrl() {
        // Null until a display call has been made.
        return url;
    }
    
    /**
     * 获取配置项
     */
    public ImageDisplayOptions options() {
        return displayOption;
    }
}
