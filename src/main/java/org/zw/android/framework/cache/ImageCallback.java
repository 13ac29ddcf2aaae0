/*
 * Receives the stages of loading one image, each keyed by its url, so one implementation can serve
 * several requests. Progress is a percent of max: for example, 500 of 2000 bytes is reported as
 * 25.
 */
package org.zw.android.framework.cache;

import android.graphics.Bitmap;

/**
 * Per-request image callbacks. The download and decode callbacks run on the download thread,
 * downloadProgress and prepareDisplay on the UI thread.
 */
public interface ImageCallback
{
    /** max is the Content-Length, -1 when the server sends none. */
    public void downloadStart(String url, int max);

    /** progress is the integer percent of max. */
    public void downloadProgress(String url, int max, int progress);

    /** size is the Content-Length after a download, -1 once the bitmap is decoded. */
    public void downloadCompleted(String url, int size);

    public void downloadFailed(String url);

    /** Returns a replacement bitmap, or null or the same bitmap to keep it. */
    public Bitmap handleBitmap(String url, Bitmap bitmap);

    public void prepareDisplay(String url, Bitmap bitmap);
}
