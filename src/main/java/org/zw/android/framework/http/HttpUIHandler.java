package org.zw.android.framework.http;

import android.content.Context;
import android.os.Message;

import org.zw.android.framework.async.AsyncTaskHandler;

/** 
 * <p>描述: 无返回值的消息处理handler。</p>
 */
public abstract class HttpUIHandler extends AsyncTaskHandler
{
    /** 普通消息过滤失败 **/
    public static final int MSG_NORMAL_FILTER_FAILED = 0xFF009;
    
    /** 数据解析失败 **/
    public static final int MSG_PARSER_FILTER_FAILED = 0xFF006;
    
    /**
     * 有参构造
     *
     * @param context 运行的上下文对象--Activity或Service
     */
    public HttpUIHandler(Context context)
    {
        super(context);
    }
    
    /**
     *
     * http消息回调
     *
     * @param msg 消息处理对象
     */
    protected abstract void notifyHttpUI(Message msg);
    
    /**
     *
     * 普通消息过滤失败回调
     *
     * @param msg 消息处理对象
     */
    protected abstract void notifyNormalFilterFailed(Message msg);
    
    /**
     * 数据解析失败回调
     *
     * @param msg 消息处理对象
     */
    protected abstract void notifyParserFilterFailed(Message msg);
    
    /**
     *
     * 实现AsyncTaskHandler.java接口方法
     *
     * @see org.zw.android.framework.async.AsyncTaskHandler#notifyUI(Message)
     */
    @Override
    protected final void notifyUI(Message msg)
    {
        // Each filter-failed message is routed only to its own callback. Every other message
        // reaches notifyHttpUI.
        if (msg.what == MSG_NORMAL_FILTER_FAILED)
        {
            notifyNormalFilterFailed(msg);
        }
        else if (msg.what == MSG_PARSER_FILTER_FAILED)
        {
            notifyParserFilterFailed(msg);
        }
        else
        {
            notifyHttpUI(msg);
        }
    }
    
    /**
     * 发生普通消息过滤失败消息
     *
     * @param object 消息数据
     */
    public void sendNormalFilterFailed(Object object)
    {
        // sendToTarget queues the message on this handler, so the callback runs on the handler's
        // looper thread, not the caller's.
        obtainMessage(MSG_NORMAL_FILTER_FAILED, object).sendToTarget();
    }
    
    /**
     * 发生数据解析失败消息
     *
     * @param object 消息数据
     */
    public void sendParserFilterFailed(Object object)
    {
        // The object arrives as msg.obj in notifyParserFilterFailed.
        obtainMessage(MSG_PARSER_FILTER_FAILED, object).sendToTarget();
    }
    
}
