/*
 * Records microphone audio as AMR narrowband in 3GP format, into a timestamp-named file under the
 * sound data directory, with one recording at a time held in static state. recorder() starts the
 * MediaRecorder and a worker thread that reports the level and elapsed seconds. The worker ends
 * when the time limit passes, stopRecorder() is called, a read fails, or a newer recording
 * replaces it. At that point it releases the recorder, unless a newer recording has replaced it.
 */
package org.zalvoria.util;

import android.media.MediaRecorder;

import java.io.File;

import org.zw.android.framework.util.FileUtil;

public final class NsMediaRecorder {
	
	public static final int STATUS_MR_INIT  = 1;
	public static final int STATUS_MR_DOING = 2;
	public static final int STATUS_MR_DONE  = 3;
	
	private static volatile MediaRecorder mediaRecorder;
	private static volatile boolean mRuning = false;
	
	public static interface OnRecorderCallback {
		void callback(int status, int level, String path, int duration);
	}
	
	/**
	 * For example, 65 gives minute 1 and second 5, written "1:05", and 600 gives "10:00".
	 */
	public static String formatDuration(int duration) {
	    int second   = duration % 60;
	    int minute   = duration / 60;
	    return minute + ":" + (second / 10) + "" + (second % 10);
	}
	
	/**
	 * Returns true from a successful start until the worker or a failed start releases the
	 * recorder.
	 */
	public static boolean isRunning() {
		return mediaRecorder != null;
	}
	
	/**
	 * Returns false without recording when the limit is zero or negative. Any earlier loop is told
	 * to stop and the previous recorder is released before a new AMR file is created; that loop
	 * then ends without touching the new recording. Callbacks arrive on the worker thread: INIT
	 * once, DOING about every 50 ms, then DONE once.
	 */
	public static synchronized boolean recorder(final OnRecorderCallback callback, int secMaxDuration) {
		if(secMaxDuration <= 0) {
			return false;
		}
		boolean status = false;
		try {
			// Releasing here, rather than waiting on the flag, means the old loop sees a different
			// recorder and leaves it alone.
			stopRecorder();
			releaseRecorder();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			final String outputPath = FileUtil.createSdcardDataPath("sound") + "/" + System.currentTimeMillis() + ".u";
			File outputFile = new File(outputPath);
			if(outputFile.exists()) {
				outputFile.delete();
			}
			mediaRecorder.setOutputFile(outputPath);
			mediaRecorder.prepare();
			mediaRecorder.start();
			final MediaRecorder recorder = mediaRecorder;
			// The limit is converted to milliseconds, so 60 seconds becomes 60000; the loop breaks
			// once the elapsed time reaches it.
			final long DURATION = secMaxDuration * 1000;
			final long startTime = System.currentTimeMillis();
			Runnable beginRunnable = new Runnable() {
				public void run() {
					if(callback != null) {
						callback.callback(STATUS_MR_INIT, 0, outputPath, 0);
					}
					long duration = 0;
					mRuning = true;
					while(mRuning && mediaRecorder == recorder) {
						if(System.currentTimeMillis() - startTime >= DURATION) {
							break;
						}
						try {
							duration = (System.currentTimeMillis() - startTime) / 1000;
							// getMaxAmplitude gives the peak since the previous call, and the
							// level is 20·log10 of it: a peak of 1000 reports 60, and 1 or below
							// reports 0.
							double ratio = mediaRecorder.getMaxAmplitude() / 1.0;
						    double db = 0;// 分贝
						    if (ratio > 1)
						     db = 20 * Math.log10(ratio);
						    if(callback != null) {
						    	callback.callback(STATUS_MR_DOING, (int) db, outputPath, (int) duration);
						    }
							Thread.sleep(50);
						}catch(Exception e) {
							e.printStackTrace();
							break;
						}
					}
					// This takes the same class lock as recorder(), so the release cannot
					// interleave with a new recording's setup.
					synchronized(NsMediaRecorder.class) {
						if(mediaRecorder == recorder) {
							releaseRecorder();
							mRuning = false;
						}
					}
					if(callback != null) {
						callback.callback(STATUS_MR_DONE, 0, outputPath, (int) duration);
					}
				}
			};
			new Thread(beginRunnable).start();
			status = true;
		}catch(Exception e) {
    		e.printStackTrace();
    		// A setup failure releases the partly built recorder and returns false, with no thread
    		// started and no callbacks sent.
    		releaseRecorder();
    	}
		return status;
	}

	private static void releaseRecorder() {
		try {
    		if(mediaRecorder != null) {
    			try {
	    			mediaRecorder.stop();
    			} finally {
	        		mediaRecorder.release();
    			}
    		}
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
		mediaRecorder = null;
	}
	
	public static void stopRecorder() {
		// This only sets the flag; the worker notices within about 50 ms, then releases the
		// recorder and sends DONE.
		mRuning = false;
	}
	
}
