/*
 * Delivers background task status to the thread whose Looper the handler was created on. The send
 * methods post messages, and handleMessage routes cancel and error codes to their own hooks and
 * every other code to notifyUI. Subclasses implement the three notify hooks; a Worker can be
 * attached for later lookup.
 */
package org.zw.android.framework.async;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Worker消息处理器(自动将异步线程通信封闭到主线程中执行)
 * 
 * 
 */
public abstract class AsyncTaskHandler extends Handler {

	/**
	 * Only CANCEL and ERROR have dedicated branches in handleMessage; START, FINISH, COMPLETED and
	 * any custom code all reach notifyUI.
	 */
	public static final int MSG_STATUS_CANCEL = 0xFF003;
	public static final int MSG_STATUS_ERROR = 0xFF004;
	public static final int MSG_STATUS_FINISH = 0xFF002;
	public static final int MSG_STATUS_START = 0xFF001;
	public static final int MSG_STATUS_COMPLETED = 0xFF005;

	/** 上下文 **/
	protected Context mContext;

	/** 工作Worker **/
	private Worker mWorker;

	/**
	 * Neither constructor calls super explicitly, so Handler's no-argument constructor binds this
	 * handler to the calling thread's Looper; create it on the main thread for UI work.
	 */
	public AsyncTaskHandler() {
		this(null);
	}

	public AsyncTaskHandler(Context mContext) {
		this.mContext = mContext;
	}

	/** 绑定Worker **/
	protected void attachWorker(Worker worker) {
		this.mWorker = worker;
	}

	/** 获取Worker **/
	public Worker getWorker() {
		return mWorker;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_STATUS_CANCEL:
			notifyCancel(msg);
			break;
		case MSG_STATUS_ERROR:
			notifyError(msg);
			break;
		// 传递给更新UI并回调客户端方法
		default:
			notifyUI(msg);
		}
	}

	/** 通知客户端任务被手动取消 **/
	protected abstract void notifyCancel(Message msg);

	/** 通知客服端Task任务中断异常 **/
	protected abstract void notifyError(Message msg);

	/** 通知并更新界面UI **/
	protected abstract void notifyUI(Message msg);

	/**
	 * 异常消息传递
	 * 
	 * @param obj
	 */
	public void sendErrorMessage(Object obj) {
		obtainMessage(MSG_STATUS_ERROR, obj).sendToTarget();
	}

	/**
	 * 消息传递
	 * 
	 * @param what
	 *            状态变量
	 */
	public void sendMessage(int what) {
		obtainMessage(what).sendToTarget();
	}

	/**
	 * 消息传递
	 * 
	 * @param what
	 *            状态变量
	 * @param arg1
	 *            状态数据
	 * @param arg2
	 *            状态数据
	 */
	public void sendMessage(int what, int arg1, int arg2) {
		obtainMessage(what, arg1, arg2).sendToTarget();
	}

	/**
	 * 消息传递
	 * 
	 * @param what
	 *            状态变量
	 * @param obj
	 *            状态数据
	 */
	public void sendMessage(int what, Object obj) {
		obtainMessage(what, obj).sendToTarget();
	}

}
