package org.zw.android.framework.http;

import java.io.IOException;

/** 
 * <p>描述: 网络请求处理器</p>
 */
public interface HttpExecutor
{
    /**
     *
     * DELETE请求
     *
     * @param requset http请求对象
     * @return http响应数据
     */
    ResponseBean doDelete(HttpRequest requset) throws IOException;
    
    /**
     *
     * GET请求
     *
     * @param requset http请求对象
     * @return http响应数据
     */
    ResponseBean doGet(HttpRequest requset) throws IOException;
    
    /**
     *
     * POST请求
     *
     * @param requset http请求对象
     * @return http响应数据
     */
    ResponseBean doPost(HttpRequest requset) throws IOException;
    
    /**
     *
     * PUT请求
     *
     * @param requset http请求对象
     * @return http响应数据
     */
    ResponseBean doPut(HttpRequest requset) throws IOException;
    
    /**
     *
     * 下载文件
     *
     * @param requset http请求对象
     * @return http响应数据
     */
    ResponseBean downloadFile(HttpRequest requset) throws IOException;
}
