/*
 * Bundles a task body, onProcessing, with overridable hooks that do nothing by default (onStart
 * returns true), plus an optional handler for reporting failures.
 */
package org.zw.android.framework.async;

/**
 * 异步方法接口类
 * 
 * 
 */
public abstract class AsyncTaskRunnable {

	private AsyncTaskHandler mHandler;

	public AsyncTaskRunnable() {
		this(null);
	}

	public AsyncTaskRunnable(AsyncTaskHandler handler) {
		this.mHandler = handler;
	}

	public final AsyncTaskHandler getHandler() {
		return mHandler;
	}

	/**
	 * 异常句柄（仅支持Exception异常处理）
	 * 
	 * @param e
	 *            异常
	 */
	public final void notifyException(Exception e) {
		// With no handler the exception is dropped silently; otherwise it is queued as
		// MSG_STATUS_ERROR and reaches the handler's notifyError on its Looper thread.
		if (null != mHandler) {
			mHandler.obtainMessage(AsyncTaskHandler.MSG_STATUS_ERROR, e).sendToTarget();
		}
	}

	/**
	 * 被手动取消
	 */
	public void onCancel() {
	}

	/**
	 * 异常句柄（支持Error、Exception异常拦截）
	 * 
	 * @param e
	 *            任意异常
	 */
	public void onException(Throwable e) {
	}

	/**
	 * 执行完成，恢复UI
	 * 
	 * @param obj
	 *            实际返回值
	 */
	public void onFinish(Object obj) {
	}

	/**
	 * 执行处理
	 * 
	 * @return
	 */
	public abstract Object onProcessing();

	/**
	 * 方法函数执行前处理（方法将在主线程中被调用，禁止做耗时操作）
	 * 
	 * @return
	 */
	public boolean onStart() {
		return true;
	}
}
