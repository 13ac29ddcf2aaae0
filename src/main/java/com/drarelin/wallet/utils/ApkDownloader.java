/*
 * Hands a URL to Android's DownloadManager and returns the download ID that the system assigns. It
 * returns -1 if the context is null, the path is empty, or any step throws.
 */
package com.drarelin.wallet.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.zw.android.framework.util.StringUtils;

public class ApkDownloader {

    public static long enqueueDownload(Context ctx, String apkPath, String mimeType){
        long downloadID = -1;
        if(ctx == null || StringUtils.isEmpty(apkPath))
            return downloadID;
        try {
            DownloadManager mDownloadMgr = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(apkPath);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The download may use mobile data as well as Wi-Fi. Every call targets the same file
            // name, download.apk, in the public Downloads directory.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.allowScanningByMediaScanner();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "download.apk");
            // The notification shows while the download runs and stays visible after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // mimeType is passed through unchecked; this method never validates it against the
            // file.
            request.setMimeType(mimeType);
            request.setVisibleInDownloadsUi(true);

            downloadID = mDownloadMgr.enqueue(request);
        }catch (Throwable e){
            // Any failure is only printed, and downloadID stays -1 for the caller.
            e.printStackTrace();
        }
        return downloadID;
    }

}
