/*
 * Receives progress as the amount written so far out of the total.
 */
package org.zalvoria.lib.net;

/**
 * 上传进度监听
 */
public interface OkRequestBodyListener {

    void onProgress(long written, long total);
}
