package org.zw.android.framework.http;

/** 
 * <p>描述: 业务数据解析器过滤器</p>
 */
public abstract class HttpWrapper extends BaseFilter
{
    /**
     *
     * 普通消息过滤失败回调
     *
     * @param response http响应文本
     */
    public abstract void onError(String response);
    
    /**
     *
     * 解析http响应文本
     *
     * @param response http响应文本
     * @return 业务数据对象, null时不发送完成消息
     */
    public abstract Object wrapper(String response);
}
