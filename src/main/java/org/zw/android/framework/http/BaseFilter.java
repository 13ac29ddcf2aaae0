package org.zw.android.framework.http;

/** 
 * <p>描述: 基本过滤器</p>
 */
public abstract class BaseFilter implements FilterResponse
{
    /** http请求对象 **/
    private HttpRequest mRequset;
    
    /** http响应数据 **/
    private ResponseBean mHttpBean;
    
    /** ui handler **/
    private HttpUIHandler mHandler;
    
    /**
     * 关联http请求对象和http响应数据
     *
     * @param requset       http请求对象
     * @param responseBean  http响应对象
     */
    protected final void attachObject(HttpRequest requset, ResponseBean responseBean)
    {
        // Fields keep only the latest call's request and response. Before the first attach, both
        // getters return null.
        this.mRequset = requset;
        mHttpBean = responseBean;
    }
    
    /**
     * 关联ui handler--无返回值的消息处理handler
     *
     * @param handler ui handler--无返回值的消息处理handler
     */
    void attachUiHandler(HttpUIHandler handler)
    {
        // This is package-private, so only classes in this package can bind the handler. The send
        // helpers below stay silent until it is set.
        mHandler = handler;
    }
    
    /**
     *
     * 获取 ui handler--无返回值的消息处理handler
     *
     * @return ui handler--无返回值的消息处理handler
     */
    public HttpUIHandler getHandler()
    {
        return mHandler;
    }
    
    /**
     *
     * 获取http请求对象
     *
     * @return http请求对象
     */
    public final HttpRequest getRequset()
    {
        return mRequset;
    }
    
    /**
     *
     * 获取http响应数据
     *
     * @return http响应数据
     */
    public final ResponseBean getResponseBean()
    {
        return mHttpBean;
    }
    
    /**
     *
     * 任务开始项
     *
     * @return true:继续任务；false：中断任务
     */
    public boolean onStart()
    {
        // Returning false stops the task before any request is made. The default lets the task
        // run.
        return true;
    }
    
    /**
     * 发送错误消息
     *
     * @param obj 错误参数
     */
    public void sendErrorMessage(Object obj)
    {
        // With no handler attached, errors and messages are dropped, not queued.
        if (mHandler != null)
        {
            mHandler.sendErrorMessage(obj);
        }
    }
    
    /**
     * 转发消息
     *
     * @param what 消息ID
     */
    public void sendMessage(int what)
    {
        if (mHandler != null)
        {
            mHandler.sendMessage(what);
        }
    }
    
    /**
     * 转发消息
     *
     * @param what 消息ID
     * @param arg1 消息参数
     * @param arg2 消息参数
     */
    public void sendMessage(int what, int arg1, int arg2)
    {
        if (mHandler != null)
        {
            mHandler.sendMessage(what, arg1, arg2);
        }
    }
    
    /**
     * 转发消息
     *
     * @param what 消息ID
     * @param obj  消息参数
     */
    public void sendMessage(int what, Object obj)
    {
        if (mHandler != null)
        {
            mHandler.sendMessage(what, obj);
        }
    }
    
}
