/*
 * Holds per-request settings for ImageDownloader: decode size, view size for height adjustment,
 * fade-in, placeholder and error images, and an optional callback. Instances are mutable, and
 * worker threads read them while a load runs.
 */
package org.zw.android.framework.cache;

import android.graphics.Bitmap;

public class ImageOption
{
    /**
     * Shared instance used whenever fetchImage gets no option, and by deleteBitmap and the
     * one-argument getBitmapFromCache. Changing it changes those calls too.
     */
    public static final ImageOption defOption = new ImageOption();
    
    private ImageCallback callback;
    /**
     * width and height are passed to BitmapUtils.createBitmap as the decode size.
     */
    private int width;
    private int height;
    /**
     * Only viewWidth decides layout adjustment. Values from 1 to 480 make ImageDownloader set the
     * view height from the bitmap's aspect ratio.
     */
    private int viewWidth;
    private int viewHeight;
    private String suffix;
    private boolean fadeIn;
    /**
     * Length of the fade-in transition in milliseconds, used only when fadeIn is true.
     */
    private int fadeDuration;
    /**
     * 0 means no error image. The same holds for defaultResid, which takes precedence over
     * defaultBitmap when it is nonzero.
     */
    private int errorResid;
    private int defaultResid;
    private Bitmap    defaultBitmap;
    
    /**
     * Defaults: -1 for every size, no fade with a 200 ms duration, no resource images, and no
     * suffix or default bitmap.
     */
    public ImageOption(){
        setWidth(-1);
        setHeight(-1);
        setViewWidth(-1);
        setViewHeight(-1);
        setFadeIn(false);
        setFadeDuration(200);
        setErrorResid(0);
        setDefaultResid(0);
        setSuffix(null);
        setDefaultBitmap(null);
    }
    
    public ImageCallback getCallback()
    {
        return callback;
    }

    public Bitmap getDefaultBitmap()
    {
        return defaultBitmap;
    }

    public int getDefaultResid()
    {
        return defaultResid;
    }

    public int getErrorResid()
    {
        return errorResid;
    }

    public int getFadeDuration()
    {
        return fadeDuration;
    }

    public int getHeight()
    {
        return height;
    }

    public String getSuffix()
    {
        return suffix;
    }

    public int getViewHeight()
    {
        return viewHeight;
    }

    public int getViewWidth()
    {
        return viewWidth;
    }

    public int getWidth()
    {
        return width;
    }

    public boolean isFadeIn()
    {
        return fadeIn;
    }

    public void setCallback(ImageCallback callback)
    {
        this.callback = callback;
    }

    public void setDefaultBitmap(Bitmap defaultBitmap)
    {
        this.defaultBitmap = defaultBitmap;
    }

    public void setDefaultResid(int defaultResid)
    {
        this.defaultResid = defaultResid;
    }

    public void setErrorResid(int errorResid)
    {
        this.errorResid = errorResid;
    }

    public void setFadeDuration(int fadeDuration)
    {
        this.fadeDuration = fadeDuration;
    }

    public void setFadeIn(boolean fadeIn)
    {
        this.fadeIn = fadeIn;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }

    public void setViewHeight(int viewHeight)
    {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(int viewWidth)
    {
        this.viewWidth = viewWidth;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }
    
    
}
