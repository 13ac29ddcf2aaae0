package org.zw.android.framework.http;

/** 
 * <p>描述: http响应过滤器</p>
 */
public interface FilterResponse
{
    /**
     *
     * 执行Filter方法
     *
     * @param requset      http请求对象
     * @param responseBean http响应对象
     * @param handler      ui handler--无返回值的消息处理handler
     * @return true 通过; false 未通过
     */
    boolean doFilter(HttpRequest requset, ResponseBean responseBean, HttpUIHandler handler);
}
