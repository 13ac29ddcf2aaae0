/*
 * Starts an AsyncTaskRunnable in two steps. onStart decides on the calling thread whether the task
 * runs, and only then is a Worker handed to a shared cached pool, which makes a new thread
 * whenever none is idle.
 */
package org.zw.android.framework.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务执行器
 * 
 * 
 */
public final class AsyncTaskExecutor {

	/** 工作线程池 **/
	private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

	private AsyncTaskExecutor() {
	}

	/**
	 * 执行异步任务：onStart在调用线程中执行，onProcessing在工作线程中执行
	 * 
	 * @param runnable
	 *            任务
	 */
	public static void execute(AsyncTaskRunnable runnable) {
		AsyncTaskHandler handler = runnable.getHandler();
		if (!runnable.onStart()) {
			// 任务中断
			if (handler != null) {
				// A refused start ends here: the CANCEL message, then onCancel, and no Worker is
				// ever created.
				handler.sendMessage(AsyncTaskHandler.MSG_STATUS_CANCEL);
			}
			runnable.onCancel();
			return;
		}
		Worker worker = new Worker(runnable);
		if (handler != null) {
			// The worker is attached and START is sent before submission, so the handler holds the
			// worker before the worker can send anything.
			handler.attachWorker(worker);
			// 任务开始
			handler.sendMessage(AsyncTaskHandler.MSG_STATUS_START);
		}
		mExecutor.execute(worker);
	}
}
