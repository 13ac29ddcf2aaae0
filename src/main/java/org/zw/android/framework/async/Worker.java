/*
 * Runs one AsyncTaskRunnable's onProcessing on a pool thread and reports the outcome through its
 * optional handler. On success it sends FINISH with the result and then COMPLETED; if anything is
 * thrown, it calls onException and sends an error message instead.
 */
package org.zw.android.framework.async;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步任务执行体（由AsyncTaskExecutor在工作线程中执行）
 * 
 * 
 */
public final class Worker implements Runnable {

	/** 任务 **/
	private final AsyncTaskRunnable mRunnable;

	Worker(AsyncTaskRunnable runnable) {
		this.mRunnable = runnable;
	}

	@Override
	public void run() {
		AsyncTaskHandler handler = mRunnable.getHandler();
		try {
			final Object result = mRunnable.onProcessing();
			// A null result sends no finish message and skips onFinish; the completed message
			// always follows.
			if (result != null) {
				if (handler != null) {
					handler.sendMessage(AsyncTaskHandler.MSG_STATUS_FINISH, result);
				}
				// onFinish runs on the main thread (恢复UI)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mRunnable.onFinish(result);
					}
				});
			}
			// post returns at once, so COMPLETED is sent without waiting for onFinish; each result
			// gets a new main-looper Handler.
			if (handler != null) {
				handler.sendMessage(AsyncTaskHandler.MSG_STATUS_COMPLETED);
			}
		} catch (Throwable e) {
			// 异常拦截（Error、Exception）
			mRunnable.onException(e);
			// onException has already run on the pool thread, and this path never sends COMPLETED.
			if (handler != null) {
				handler.sendErrorMessage(e);
			}
		}
	}
}
