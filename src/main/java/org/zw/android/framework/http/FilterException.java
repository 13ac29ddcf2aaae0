package org.zw.android.framework.http;

/** 
 * <p>描述: 异常消息过滤</p>
 *
 */
public abstract class FilterException extends BaseFilter implements FilterResponse
{
    /**
     *
     * 异常消息过滤
     *
     * @param exception 异常对象
     * @return true 已处理，不再传递给下一个异常过滤器; false 继续传递给下一个异常过滤器
     */
    public abstract boolean doException(Exception exception);
    
    /**
     * 执行Filter方法
     *
     * @param requset     http请求对象
     * @param responseBean http响应对象
     * @param handler     ui handler--无返回值的消息处理handler
     * @return true 已处理，不再传递给下一个异常过滤器; false 继续传递给下一个异常过滤器
     */
    public boolean doFilter(HttpRequest requset, ResponseBean responseBean, HttpUIHandler handler)
    {
        attachUiHandler(handler);
        attachObject(requset, responseBean);

        // Only the response text is wrapped. The exception stays null when there is no bean or no
        // text, so doException must accept null.
        Exception exception = null;
        if (responseBean != null && responseBean.getResponse() != null)
        {
            exception = new Exception(responseBean.getResponse());
        }
        
        return doException(exception);
    }

}
