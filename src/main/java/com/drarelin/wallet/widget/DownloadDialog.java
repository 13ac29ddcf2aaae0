/*
 * Shows a full-screen progress popup for one DownloadManager download id and keeps it current by
 * polling. The constructor builds the views and starts a single-thread scheduler that queries the
 * download, posting bar and percent updates to the handler. Polling shuts down when the download
 * is done, has failed, has no row or the query throws. In any of those cases the popup calls
 * onDismiss and finishes the host activity. Detaching from the window also shuts the scheduler
 * down.
 */
package com.drarelin.wallet.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarelin.wallet.R;
import com.drarelin.wallet.ui.BaseActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.zalvoria.widget.NsBottomPopupView;

/**
 * <p>下载ApK对话框</p>
 */

public class DownloadDialog extends NsBottomPopupView {
	/**
	 * Created with the constructing thread's looper, so posted runnables touch views on that
	 * thread rather than on the scheduler thread.
	 */
	private Handler handler = new Handler();
	private ScheduledExecutorService scheduler;
	private ProgressBar progressBar;
	private TextView percentText;
	private long downloadId;
	private BaseActivity activity;

	public DownloadDialog(BaseActivity context, long downloadId) {
		super(context, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.downloadId = downloadId;
		this.activity = context;
		initViews(context);
	}

	/**
	 * Runs on the scheduler thread; shutdown lets the current run finish but stops later ones, and
	 * the UI work is posted back through the handler.
	 */
	private void onDownloadComplete() {
		scheduler.shutdown();
		scheduler = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				onDismiss();
				activity.finish();
			}
		});
	}

	/**
	 * Dismissed, or its window closed with the host activity: polling stops.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Read into a local because the polling thread may set scheduler to null at any moment.
		ScheduledExecutorService polling = scheduler;
		if (polling != null) {
			polling.shutdown();
		}
	}

	private void startPolling(final DownloadManager manager) {
		// 启动定时器
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The first query runs immediately, then once every second.
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
				Cursor cursor = null;
				try {
					cursor = manager.query(query);
					// A download that is gone (no row) or has failed ends polling as completion does.
					if (cursor != null && cursor.moveToFirst()) {
						int colStatus = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
						int colSoFar = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
						long bytes_so_far = cursor.getLong(colSoFar);
						int colSize = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
						long sizeBytes = cursor.getLong(colSize);
						// Fraction done, e.g. 512 of 2048 bytes gives 0.25, shown as 25%; the cast
						// to int truncates, so 0.999 shows 99%.
						final double progress = bytes_so_far / (double) sizeBytes;
						if (progress >= 1D || cursor.getInt(colStatus) == DownloadManager.STATUS_FAILED) {
							onDownloadComplete();
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									int progress_rate = (int) (progress * 100);
									progressBar.setProgress(progress_rate);
									percentText.setText(progress_rate + "%");
								}
							});
						}
					} else {
						onDownloadComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					onDownloadComplete();
				} finally {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	private void initViews(Context context) {
		setBackgroundColor(Color.parseColor("#00000000"));
		setCanceledOnTouchOutside(false);
		setDuration(200);
		setOnKeyListener(null);

		setContentView(R.layout.view_download_progress);

		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		percentText = (TextView) findViewById(R.id.pb_tv);
		percentText.setText("0%");

		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		// 开始轮询下载进度
		startPolling(manager);
	}
}
