/*
 * Plays one audio file or URL per instance on a background thread that runs a state machine,
 * polled every 50 ms. The steps are download or cache lookup, then player creation and
 * preparation, then progress reports, until a stop status ends the loop. The MediaPlayer and the
 * lock are static, so all instances share one player, and initPlayer releases whatever another
 * instance was playing. Callbacks send code 0 after the download step, 1 with position and
 * duration in milliseconds while playing, and 2 on stop.
 */
package org.zalvoria.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.zalvoria.lib.NsDebug;
import org.zw.android.framework.impl.FrameworkFacade;
import org.zw.android.framework.util.FileUtil;
import org.zw.android.framework.util.StringUtils;

public final class NsMediaPlayer {
	/**
	 * Toast hints are posted to the main thread because the playback thread has no looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	static String TAG = "NsMediaPlayer";
	
	private static final int STATUS_DOWNLOAD = 1;
	private static final int STATUS_INIT     = 2;
	private static final int STATUS_PREPARE  = 3;
	private static final int STATUS_PAUSE    = 4;
	private static final int STATUS_PLAY     = 5;
	private static final int STATUS_STOP     = 6;
	
	/**
	 * Because the lock is static, one lock serializes player access and status changes across
	 * every instance.
	 */
	private static Object mLock = new Object();
	private static MediaPlayer mediaPlayer = null;
	
	public interface OnPlayCallback {
		void callback(int status, String url, int current, int total);
	}
	
	private volatile Thread thread;
	/**
	 * status is changed from this loop, the completion listener and stop(). STATUS_STOP sends
	 * callback code 2 and ends the loop, after which the player is released; it holds until the
	 * next start(). A start() made while the loop runs hands the instance to a new thread, and the
	 * old one then leaves without touching the new run.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			NsDebug.d(TAG, "准备播放");
			switchStatus(STATUS_DOWNLOAD);
			// resetAll clears thread, so a newer start() makes this loop exit within one pass.
			while(running && thread == Thread.currentThread()) {
				switch(status) {
				case STATUS_DOWNLOAD:
					downFile();
					break;
				case STATUS_INIT:
					initPlayer();
					break;
				case STATUS_PREPARE:
					onPreparing();
					break;
				case STATUS_PLAY:
					updatePlay();
					break;
				case STATUS_STOP:
					NsDebug.d(TAG, "播放停止");
					if(callback != null) {
						callback.callback(2, url, 0, 0);
					}
					// Only the owning thread clears running, so a stale loop cannot stop a
					// restarted one.
					synchronized(mLock) {
						if(thread == Thread.currentThread()) {
							running = false;
						}
					}
					break;
				}
				try {
					Thread.sleep(50);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			synchronized(mLock) {
				if(thread == Thread.currentThread()) {
					release();
					resetAll();
				}
			}
			NsDebug.d(TAG, "播放线程结束");
		}
	};
	
	private String url;
	private String localPath;
	
	private boolean prepared;
	private volatile boolean running;
	private volatile int status;
	
	private OnPlayCallback callback;
	
	public static NsMediaPlayer createPlayer(String url) {
		return new NsMediaPlayer(url);
	}
	
	private NsMediaPlayer(String url) {
		this.url = url;
	}
	
	private void downFile() {
		try {
			if(isUrl(url)) {
				
				// The cache file is named by the MD5 of the URL, so the same URL is downloaded
				// once and reused while the file exists.
				this.localPath = FileUtil.createSdcardDataPath("sound") + "/" + NsMD5Util.md5(url);
				File localFile = new File(this.localPath);
				if(!localFile.exists()) { 
					NsDebug.d(TAG, "下载语音文件: " + url);
					URL httpUrl = new URL(url);
					HttpURLConnection connect = (HttpURLConnection) httpUrl.openConnection();
					connect.setRequestMethod("GET");
					connect.setConnectTimeout(12 * 1000);
					connect.setReadTimeout(12 * 1000);
					connect.connect();
					// Any status other than 200 stops playback without writing a file.
					if(connect.getResponseCode() == 200) {
						InputStream  in  = connect.getInputStream();
						FileOutputStream out = new FileOutputStream(localFile);
						byte[] buf = new byte[4096];
						int    len = 0;
						try {
							while((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
								out.flush();
							}
						} finally {
							FileUtil.closeIn(in);
							FileUtil.closeOut(out);
						}
						NsDebug.d(TAG, "SUCCESS: 语音文件下载成功");
						switchStatus(STATUS_INIT);
					}else{
						switchStatus(STATUS_STOP);
						NsDebug.d(TAG, "ERROR : 语音文件下载失败");
					}
					connect.disconnect();
				}else{
					switchStatus(STATUS_INIT);
				}
			}else{
				this.localPath = this.url;
				switchStatus(STATUS_INIT);
			}
		}catch(Exception e) {
			// A download cut off midway leaves no partial file to be taken as cached next time.
			if(isUrl(url)) {
				new File(this.localPath).delete();
			}
			switchStatus(STATUS_STOP);
		}
		// Code 0 is sent whether the file was downloaded, found cached, or failed.
		if(callback != null) {
			callback.callback(0, url, 0, 0);
		}
	}
	
	private void initPlayer() {
		NsDebug.d(TAG, "准备播放语音 : initPlayer()");
		// Any player left from an earlier run is released first, including one created by another
		// instance.
		release();
		if(StringUtils.isEmpty(this.localPath)) {
			switchStatus(STATUS_STOP);
			return;
		}
		synchronized(mLock) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(this.localPath);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {
						switchStatus(STATUS_STOP);
					}
				});
			}catch(Exception e){
				e.printStackTrace();
				// Deleting the cached download makes the next start() download it again instead of
				// reusing a file that failed to load; a caller's own local file is kept.
				File localFile = new File(this.localPath);
				if(isUrl(this.url)) {
					localFile.delete();
				}
				switchStatus(STATUS_STOP);
				showHint("文件播放错误");
				return;
			}
			try {
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
					public void onPrepared(MediaPlayer player) {
						try {
							player.start();
							prepared = true;
						}catch(Exception e) {
							switchStatus(STATUS_STOP);
						}
					}
				});
				// Playback starts only inside the prepared listener, which also sets prepared;
				// onPreparing polls that flag before moving to STATUS_PLAY.
				mediaPlayer.prepare();
				switchStatus(STATUS_PREPARE);
				NsDebug.d(TAG, "开始播放: " + this.localPath);
			}catch(Exception e) {
				e.printStackTrace();
				if(isUrl(this.url)) {
					new File(this.localPath).delete();
				}
				switchStatus(STATUS_STOP);
			}
		}
	}
	
	public boolean isPlaying() {
		return this.status == STATUS_PLAY;
	}
	
	private static boolean isUrl(String url) {
		// The scheme is matched anywhere in the string, not only at the start.
		return url != null && (url.indexOf("http://") > -1 || url.indexOf("https://") > -1);
	}
	
	private void onPreparing() {
		if(mediaPlayer != null && prepared) {
			switchStatus(STATUS_PLAY);
		}
	}

	private void release() {
		synchronized(mLock) {
			try {
				if(mediaPlayer != null)  {
					try {
						mediaPlayer.stop();
					} finally {
						// reset() and release() run in finally, so the native player is freed even
						// when stop() throws.
						mediaPlayer.reset();
						mediaPlayer.release();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			mediaPlayer = null;
			prepared = false;
		}
	}

	private void resetAll() {
		this.running  = false;
		this.prepared = false;
		release();
		this.thread   = null;
	}
	
	public void setOnPlayCallback(OnPlayCallback callback) {
		this.callback = callback;
	}
	
	private void showHint(final String message) {
		this.handler.post(new Runnable() {
			public void run() {
				Toast.makeText(FrameworkFacade.getFrameworkFacade().getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void start() {
		synchronized(mLock) {
			// This retires any running loop, whose thread check now fails, and releases the player
			// before a new thread is made; an empty url starts nothing.
			this.resetAll();
			if(!StringUtils.isEmpty(this.url)) {
				status = STATUS_DOWNLOAD;
				running = true;
				thread = new Thread(mRunnable);
				thread.start();
			}
		}
	}
	
	public void stop() {
		switchStatus(STATUS_STOP);
	}

	private void switchStatus(int status) {
		synchronized(mLock) {
			// STATUS_STOP is sticky: a stop() during download wins over the later switch to
			// STATUS_INIT, and only start() leaves it by assigning status directly.
			if(this.status != status && this.status != STATUS_STOP) {
				this.status = status;
			}
		}
	}
	
	private void updatePlay() {
		if(this.status != STATUS_PLAY || mediaPlayer == null) {
			return;
		}
		try {
			// Any failure reading position or duration ends playback through STATUS_STOP.
			int current = mediaPlayer.getCurrentPosition();
			int total   = mediaPlayer.getDuration();
			if(callback != null) {
				callback.callback(1, url, current, total);
			}
		}catch(Exception e) {
			switchStatus(STATUS_STOP);
		}
	}

}
