package org.zw.android.framework.http;

import java.io.InputStream;

/** 
 * <p>描述: 下载回调</p>
 */
public abstract class DownloadCallback extends BaseFilter
{
    /**
     *
     * 下载回调--可以在方法处理下载后的业务
     *
     * @param inputStream 返回下载文件流数据
     * @return 只在此方法返回不为null时，Worker线程才会发送下载完成消息， 并且应用可以对返回的Object对象做任意处理
     */
    public abstract Object callback(InputStream inputStream);
    
    /**
     *
     * 执行Filter方法
     *
     * @param requset     http请求对象
     * @param responseBean http响应对象
     * @param handler     ui handler--无返回值的消息处理handler
     * @return 始终返回true
     */
    public final boolean doFilter(HttpRequest requset, ResponseBean responseBean, HttpUIHandler handler)
    {
        // The arguments are ignored. Downloads enter through download() instead, so this never
        // attaches the handler or request.
        return true;
    }
    
    /**
     * 下载回调
     *
     * @param requset     http请求对象
     * @param responseBean http响应对户
     * @param handler     ui handler--无返回值的消息处理handler
     * @return 文件对象
     */
    protected final Object download(HttpRequest requset, ResponseBean responseBean, HttpUIHandler handler)
    {
        // The handler and request are attached before callback() runs, so getUrl, getLength and
        // sendDownloadProgress work inside it.
        attachUiHandler(handler);
        attachObject(requset, responseBean);
        // A null response bean gives callback() a null stream.
        return callback((responseBean == null) ? null : responseBean.getInputStream());
    }
    
    /**
     * 
     * 获取下载进度回调handler
     *
     * @return 下载进度回调handler
     */
    public HttpUIHandlerDownload getDownloadHandler()
    {
        HttpUIHandler handler = getHandler();
        return (handler instanceof HttpUIHandlerDownload) ? (HttpUIHandlerDownload)handler : null;
    }
    
    /**
     *
     * 获取文件大小
     *
     * @return 文件大小
     */
    public final long getLength()
    {
        // This is 0 without a response bean. Otherwise it is the entity's content length, which
        // HttpEntity reports as negative when the server sends none.
        return getResponseBean() == null ? 0 : getResponseBean().getLength();
    }
    
    /**
     * 
     * 获取上传或下载地址
     *
     * @return 上传或下载地址
     */
    public final String getUrl()
    {
        return (getRequset() == null) ? null : getRequset().getUrl();
    }
    
    /**
     *
     * 发生下载进度消息
     *
     * @param length 文件大小
     * @param rate   进度百分比
     */
    public final void sendDownloadProgress(long length, int rate)
    {
        HttpUIHandler handler = getHandler();
        // Progress is dropped unless the attached handler is an HttpUIHandlerDownload.
        if (handler instanceof HttpUIHandlerDownload)
        {
            ((HttpUIHandlerDownload)handler).sendDownloadProgress(getRequset(), length, rate);
        }
    }

}
