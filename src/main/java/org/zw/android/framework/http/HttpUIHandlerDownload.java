/*
 * Turns download progress and completion into handler messages and routes them back to abstract
 * callbacks that subclasses implement. Producers call sendDownloadProgress or sendDownloadFinish,
 * and notifyHttpUI dispatches on the message code to notifyDownloadProgress or
 * notifyDownloadFinish. Cancel, error and filter-failure notifications are left empty.
 */
package org.zw.android.framework.http;

import android.content.Context;
import android.os.Message;

public abstract class HttpUIHandlerDownload extends HttpUIHandler {
    public final static int MSG_DOWNLOAD_FILE_CALLBACK = 0x000FF007;
    public final static int MSG_DOWNLOAD_PROCESSING = 0x000FF008;

    public HttpUIHandlerDownload() {
        super(null);
    }

    public HttpUIHandlerDownload(Context context) {
        super(context);
    }

    @Override
    protected void notifyCancel(Message msg) {
    }

    @Override
    protected void notifyError(Message msg) {
    }

    @Override
    protected void notifyNormalFilterFailed(Message msg) {
    }

    @Override
    protected void notifyParserFilterFailed(Message msg) {
    }

    protected abstract void notifyDownloadProgress(Object obj, int current, int total);

    protected abstract void notifyDownloadFinish(Message msg);

    protected final void notifyHttpUI(Message msg) {
        if (msg.what == MSG_DOWNLOAD_FILE_CALLBACK) {
            notifyDownloadFinish(msg);
        }

        if (msg.what == MSG_DOWNLOAD_PROCESSING) {
            // Progress messages carry total in arg1 and current in arg2, so they are swapped back
            // here to match the callback's (current, total) order.
            notifyDownloadProgress(msg.obj, msg.arg2, msg.arg1);
        }
    }

    public void sendDownloadProgress(Object obj, long total, int current) {
        // The int cast keeps only the low 32 bits of total, so a total above Integer.MAX_VALUE
        // arrives as a different, possibly negative, number.
        obtainMessage(MSG_DOWNLOAD_PROCESSING, (int) total, current, obj).sendToTarget();
    }

    public void sendDownloadFinish(Object obj) {
        obtainMessage(MSG_DOWNLOAD_FILE_CALLBACK, obj).sendToTarget();
    }

}
