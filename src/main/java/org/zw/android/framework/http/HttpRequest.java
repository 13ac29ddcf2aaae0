/*
 * Mutable description of one request: its URL, two timeouts, headers, plain parameters, file
 * parameters and a flag that turns on the factory's normal response filters. Callers fill it
 * through the add and set methods. The executors read it back through the getters, which hand out
 * the live maps rather than copies.
 */
package org.zw.android.framework.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.zw.android.framework.util.StringUtils;

/** 
 * <p>描述: http请求对象</p>
 */
public class HttpRequest
{
    /** 连接超时 **/
    private int mConnectTimeout = -1;
    
    /** 读取数据超时 **/
    private int mReadTimeout = -1;
    
    /** http请求的URL地址 **/
    private String mUrl;
    
    /** 请求头参数 **/
    private final Map<String, String> headerParamter = new HashMap<String, String>();
    
    /** 请求参数 **/
    private final Map<String, String> mParamter = new HashMap<String, String>();
    
    /** 文件参数 **/
    private final Map<String, File> mFileParamter = new HashMap<String, File>();
    
    /** true:需要过滤器; false:不需要过滤器 **/
    private boolean mHasFilter;
    
    /**
     * 有参构造-设置url地址
     *
     * @param url http请求的URL地址
     */
    public HttpRequest(String url)
    {
        // New requests have filtering on, so HttpFactory runs its FilterNormal chain unless
        // doFilter(false) is called.
        mUrl = url;
        doFilter(true);
    }
    
    /**
     * 添加请求文件参数
     *
     * @param key  请求文件参数key
     * @param file 请求文件参数value
     */
    public void addFile(String key, File file)
    {
        // Keys that StringUtils treats as empty and null files are ignored; a repeated key
        // replaces the earlier file.
        if (!StringUtils.isEmpty(key) && file != null)
        {
            mFileParamter.put(key, file);
        }
    }
    
    /**
     * 添加请求头参数
     *
     * @param key   请求头参数key
     * @param value 请求头参数value
     */
    public void addHeaderParameter(String key, String value)
    {
        if (!StringUtils.isEmpty(key) && value != null)
        {
            headerParamter.put(key, value);
        }
    }
    
    /**
     * 添加请求参数
     *
     * @param key   请求参数key
     * @param value 请求参数value
     */
    public void addParameter(String key, String value)
    {
        // Null values are dropped, which lets the executors encode values without a null check; a
        // repeated key keeps only the last value.
        if (!StringUtils.isEmpty(key) && value != null)
        {
            mParamter.put(key, value);
        }
    }
    
    /**
     * 是否需要普通消息的过滤
     *
     * @param filter true:需要过滤器; false:不需要过滤器
     */
    public void doFilter(boolean filter)
    {
        mHasFilter = filter;
    }
    
    /**
     * 获取连接超时
     *
     * @return 连接超时
     */
    public final int getConnectTimeout()
    {
        // -1 until set; HttpExecutorApache applies only values above zero, so anything else leaves
        // the client default.
        return mConnectTimeout;
    }
    
    /**
     * 请求文件参数
     *
     * @return 请求文件参数
     */
    public Map<String, File> getFileParameter()
    {
        // Returns the internal map itself, so changes made through it reach the request directly
        // and skip the checks in addFile.
        return mFileParamter;
    }
    
    /**
     * 获取请求头参数
     *
     * @return 请求头参数
     */
    public Map<String, String> getHeaderParameter()
    {
        return headerParamter;
    }
    
    /**
     * 获取请求参数
     *
     * @return 请求参数
     */
    public Map<String, String> getParameter()
    {
        return mParamter;
    }
    
    /**
     * 获取读取数据超时
     *
     * @return 读取数据超时
     */
    public final int getReadTimeout()
    {
        return mReadTimeout;
    }
    
    /**
     * 获取url地址
     *
     * @return url地址
     */
    public final String getUrl()
    {
        return mUrl;
    }
    
    /**
     *
     * 是否需要普通消息的过滤
     *
     * @return true:需要过滤器; false:不需要过滤器
     */
    public boolean isFilter()
    {
        // Read by HttpFactory.doProcessing to decide whether the normal filter chain runs.
        return mHasFilter;
    }
    
    /**
     *
     * 设置连接超时
     *
     * @param connectionTimeout 连接超时
     */
    public final void setConnectTimeout(int connectionTimeout)
    {
        this.mConnectTimeout = connectionTimeout;
    }
    
    /**
     *
     * 设置读取数据超时
     *
     * @param readTimeout 读取数据超时
     */
    public final void setReadTimeout(int readTimeout)
    {
        this.mReadTimeout = readTimeout;
    }
    
    /**
     * 设置url地址
     *
     * @param url url地址
     */
    public final void setUrl(String url)
    {
        this.mUrl = url;
    }
    
    @Override
    public String toString()
    {
        // Lists url, then headers, parameters and file paths, one key=value per line; order within
        // each group follows HashMap iteration.
        StringBuilder value = new StringBuilder();
        value.append("url=").append(mUrl).append("\n");
        
        for (String key : headerParamter.keySet())
        {
            value.append(key).append("=").append(headerParamter.get(key)).append("\n");
        }
        
        for (String key : mParamter.keySet())
        {
            value.append(key).append("=").append(mParamter.get(key)).append("\n");
        }
        
        for (String key : mFileParamter.keySet())
        {
            value.append(key).append("=").append(mFileParamter.get(key).getAbsolutePath()).append("\n");
        }
        
        return value.toString();
    }
}
