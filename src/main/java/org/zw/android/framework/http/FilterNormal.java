package org.zw.android.framework.http;

/** 
 * <p>描述: 普通消息过滤(HttpFactory对需要过滤的请求执行)</p>
 */
public abstract class FilterNormal extends BaseFilter implements FilterResponse
{
}
