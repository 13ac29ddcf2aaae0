/*
 * Reacts to download-complete broadcasts. It acts only when the finished id equals the
 * "download_id" stored in AppPreferences, then queries DownloadManager for that row and, if the
 * download succeeded, opens the local file as an Android package so the installer can handle it.
 */
package com.drarelin.wallet;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.zw.android.framework.app.AppPreferences;

public class CompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			long downloadApkId = AppPreferences.getPreferences().getLong(
					"download_id");
			// A broadcast without the extra yields 0.
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (downloadApkId == downloadId) {
				DownloadManager downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadApkId);
				Cursor c = downloadManager.query(query);
				// False when the row no longer exists; nothing is launched, but the cursor is
				// still closed below.
				if (c.moveToFirst()) {
					int status = c.getInt(c
							.getColumnIndex(DownloadManager.COLUMN_STATUS));
					// Only a successful status is handled; failed, paused or pending downloads
					// fall through silently.
					switch (status) {
					case DownloadManager.STATUS_SUCCESSFUL:
						String fileName = c.getString(c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
						Intent install = new Intent(Intent.ACTION_VIEW)
								.setDataAndType(Uri.parse("file://" + fileName),
										"application/vnd.android.package-archive");
						// Required because the start happens from a receiver context rather than
						// an Activity, where Android refuses a launch without a new task.
						install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(install);
						break;
					}
				}
				c.close();
			}
		}

	}

}
