/*
 * Turns an HttpRequest into an Apache HttpClient call and packs the reply into a ResponseBean.
 * Each public method builds its own request type and copies the request's headers onto it. It then
 * places the parameters in the URL query (GET, DELETE), a form body or a multipart body (POST,
 * PUT), and hands the result to doExecute. doExecute builds a fresh client with the request's
 * timeouts, runs it, and stores either the body text or, for downloads, the open content stream
 * and its length. GET and download share one builder that differs only in the response type passed
 * down, and a null request yields null rather than a bean.
 */
package org.zw.android.framework.http;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.zw.android.framework.util.StringUtils;

/** 
 * <p>描述: 网络请求处理器--Apache实现</p>
 */
public class HttpExecutorApache implements HttpExecutor
{
    /** 响应类型 **/
    private enum ResponseType
    {
        /**
         * TEXT reads the whole entity into the bean's response string; STREAM leaves the body
         * unread and hands its InputStream and length to the caller, which then owns the open
         * stream.
         */
        TEXT, STREAM
    }
    
    /**
     *
     * http请求
     *
     * @param requestBase       http请求对象类型
     * @param connectionTimeout 连接超时时间
     * @param soTimeout         读取数据超时时间
     * @param type              响应数据类型(文本数据还是流数据)
     * @return http响应对象
     */
    private final ResponseBean doExecute(HttpUriRequest requestBase, int connectionTimeout, int soTimeout,
        ResponseType type) throws IOException
    {
        // One bean per call; whenever the method returns normally its status has been set to
        // SUCCESS or FAILED below.
        ResponseBean bean = new ResponseBean();
        
        // 参数设置
        HttpParams httpParams = new BasicHttpParams();
        // HttpRequest starts both timeouts at -1, so unless a caller sets a positive value nothing
        // is put into the params and the library default applies; zero is skipped the same way.
        if (connectionTimeout > 0)
        {
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        }
        
        if (soTimeout > 0)
        {
            HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
        }
        
        // 执行请求
        HttpContext httpContext = new BasicHttpContext();
        // A new client and context are built for every request, so no connection or cookie state
        // carries over from one call to the next.
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        // execute blocks until the status line and headers arrive; connection and timeout failures
        // surface as IOException and propagate to the caller uncaught.
        HttpResponse response = httpClient.execute(requestBase, httpContext);
        // Only status 200 counts as success. Any other code, other 2xx codes included, is marked
        // FAILED and its body, if it has one, is read as text.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
        {
            // 请求失败
            bean.setStatus(ResponseBean.Status.FAILED);
            // A failure reply may carry no body, in which case header and response stay unset on
            // the bean.
            if (response.getEntity() != null)
            {
                bean.setHeader(response.getEntity().getContentType());
                // The error body is read fully as text even when the caller asked for STREAM, so a
                // failed download carries the server's message and no stream.
                bean.setResponse(EntityUtils.toString(response.getEntity()));
            }
        }
        else
        {
            // 请求成功
            HttpEntity httpEntity = response.getEntity();
            bean.setStatus(ResponseBean.Status.SUCCESS);
            bean.setHeader(httpEntity.getContentType());
            
            if (type == ResponseType.TEXT)
            {
                // TEXT mode reads the entity to its end here, decoding with the charset from the
                // Content-Type header when one is given.
                bean.setResponse(EntityUtils.toString(httpEntity));
            }
            else
            {
                // getContentLength is negative when the server sends no length, as with chunked
                // replies; that value is stored unchanged, so progress math in a download callback
                // has to allow for it.
                bean.setLength(httpEntity.getContentLength());
                // The stream is still open when this method returns; reading and closing it falls
                // to whoever receives the bean, on the download path the DownloadCallback.
                bean.setInputStream(httpEntity.getContent());
            }
        }
        
        return bean;
    }
    
    /**
     *
     * GET请求
     *
     * @param requset http请求对象
     * @param type    响应数据类型(文本数据还是流数据)
     * @return http响应数据
     */
    private final ResponseBean doGet(HttpRequest requset, ResponseType type) throws IOException
    {
        ResponseBean reponseBean;

        // 如果http请求对象不为空
        if (requset != null)
        {
            // 从http请求对象里面获取请求参数
            Map<String, String> parameters = requset.getParameter();
            
            StringBuilder sb = new StringBuilder();
            
            // index keeps the separator off the first pair: {a=1, b=2} gives "a=1&b=2". Names and
            // values are UTF-8 url-encoded. HashMap iteration order decides which pair comes first.
            int index = 0;
            for (String key : parameters.keySet())
            {
                if (index > 0)
                {
                    sb.append("&");
                }
                
                // addParameter never stores a null value, so encode does not meet null here; a
                // space becomes '+' and '&' becomes '%26', so a value cannot split the query.
                sb.append(URLEncoder.encode(key, HTTP.UTF_8)).append("=").append(URLEncoder.encode(parameters.get(key), HTTP.UTF_8));
                index++;
            }
            
            // 开始发送GET请求
            HttpRequestBase requestBase;
            
            // 目标URL地址
            String url = requset.getUrl();
            
            // 拼接请求参数
            if (!StringUtils.isEmpty(sb.toString()))
            {
                if (url.indexOf("?") > 0)
                {
                    url += "&" + sb.toString();
                }
                else
                {
                    url += "?" + sb.toString();
                }
                
                // 创建GET请求
                requestBase = new HttpGet(url);
            }
            else
            {
                // 创建GET请求
                requestBase = new HttpGet(url);
            }
            
            // 设置请求头
            Map<String, String> headerParameters = requset.getHeaderParameter();
            // Headers are copied with setHeader; the map holds each name once, so each becomes one
            // header line.
            for (String key : headerParameters.keySet())
            {
                requestBase.setHeader(key, headerParameters.get(key));
            }
            
            // 执行GET请求
            reponseBean = doExecute(requestBase, requset.getConnectTimeout(), requset.getReadTimeout(), type);
        }
        else
        {
            // 如果http请求对象为NULL
            reponseBean = new ResponseBean();
            reponseBean.setStatus(ResponseBean.Status.FAILED);
            reponseBean.setResponse("dev >> http request is null");
            
            // 返回null，不再继续往下执行
            reponseBean = null;
        }
        
        // Null only when the request was null, so callers see null rather than a FAILED bean;
        // otherwise whatever doExecute produced.
        return reponseBean;
    }
    
    /**
     * 实现HttpExecutor.java接口方法
     *
     * @see org.zw.android.framework.http.HttpExecutor#doDelete(org.zw.android.framework.http.HttpRequest)
     */
    @Override
    public ResponseBean doDelete(HttpRequest requset) throws IOException
    {
        ResponseBean reponseBean;
        
        // 如果http请求对象不为空
        if (requset != null)
        {
            // 创建DELETE请求
            HttpRequestBase requestBase = new HttpDelete(requset.getUrl());
            
            // 设置请求头
            Map<String, String> headerParameters = requset.getHeaderParameter();
            for (String key : headerParameters.keySet())
            {
                requestBase.setHeader(key, headerParameters.get(key));
            }
            
            // 设置请求参数
            Map<String, String> mParamter = requset.getParameter();
            // DELETE sends no body here. Parameters go UTF-8 url-encoded into the URL query, as GET
            // sends them.
            List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
            // Entries are copied in the map's iteration order into name-value pairs for
            // URLEncodedUtils.
            for (String key : mParamter.keySet())
            {
                nameValuePairs.add(new BasicNameValuePair(key, mParamter.get(key)));
            }
            // With no parameters the URI given to the HttpDelete constructor is kept untouched.
            if (!nameValuePairs.isEmpty())
            {
                String url = requset.getUrl();
                requestBase.setURI(URI.create(url + (url.indexOf("?") > 0 ? "&" : "?") + URLEncodedUtils.format(nameValuePairs, HTTP.UTF_8)));
            }
            
            // 执行DELETE请求
            reponseBean = doExecute(requestBase, requset.getConnectTimeout(), requset.getReadTimeout(), ResponseType.TEXT);
        }
        else
        {
            // 如果http请求对象为NULL
            reponseBean = new ResponseBean();
            reponseBean.setStatus(ResponseBean.Status.FAILED);
            reponseBean.setResponse("dev >> http put request is null");
            
            // 返回null，不再继续往下执行
            reponseBean = null;
        }
        
        return reponseBean;
    }
    
    /**
     * 实现HttpExecutor.java接口方法
     *
     * @see org.zw.android.framework.http.HttpExecutor#doGet(org.zw.android.framework.http.HttpRequest)
     */
    @Override
    public ResponseBean doGet(HttpRequest requset) throws IOException
    {
        // Public GET always reads the body as text; downloadFile is the only caller of the stream
        // mode.
        return doGet(requset, ResponseType.TEXT);
    }
    
    /**
     * 实现HttpExecutor.java接口方法
     *
     * @see org.zw.android.framework.http.HttpExecutor#doPost(org.zw.android.framework.http.HttpRequest)
     */
    @Override
    public ResponseBean doPost(HttpRequest requset) throws IOException
    {
        ResponseBean reponseBean;
        
        // 如果http请求对象不为空
        if (requset != null)
        {
            // 创建POST请求
            HttpRequestBase requestBase = new HttpPost(requset.getUrl());
            
            // 设置请求头
            Map<String, String> headerParameters = requset.getHeaderParameter();
            for (String key : headerParameters.keySet())
            {
                requestBase.setHeader(key, headerParameters.get(key));
            }
            
            // 获取请求参数
            Map<String, String> parameters = requset.getParameter();
            // HttpRequest's own getters never return null for these maps, so with an unmodified
            // request only isEmpty decides between multipart and form.
            Map<String, File> mFileParameters = requset.getFileParameter();
            
            // 如果是文件上传
            if (mFileParameters != null && !mFileParameters.isEmpty())
            {
                // 定义多媒体请求实体
                MultipartEntity multipartEntity = new MultipartEntity();
                
                // 如果请求参数不为空
                if (parameters != null)
                {
                    // Any file at all switches the whole body to multipart, so plain parameters
                    // then travel as UTF-8 text parts alongside the files instead of as a form
                    // body.
                    for (String key : parameters.keySet())
                    {
                        multipartEntity.addPart(key, new StringBody(String.valueOf(parameters.get(key)),
                            Charset.forName("UTF-8")));
                    }
                }
                
                // 如果文件参数不为空
                if (mFileParameters != null)
                {
                    for (String key : mFileParameters.keySet())
                    {
                        // FileBody reads the file when the request is written out, not now, so the
                        // file has to exist and be readable when execute runs; each part takes its
                        // form name from the map key.
                        multipartEntity.addPart(key, new FileBody(mFileParameters.get(key)));
                    }
                }
                
                // 请求实体赋值
                ((HttpPost)requestBase).setEntity(multipartEntity);
            }
            else
            {
                // 如果是普通的参数上传post
                // 如果请求参数不为空
                if (parameters != null)
                {
                    // Without files the parameters go as an application/x-www-form-urlencoded body
                    // in UTF-8; an empty map still sets a form entity, which sends an empty body.
                    List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
                    
                    for (String key : parameters.keySet())
                    {
                        nameValuePairs.add(new BasicNameValuePair(key, String.valueOf(parameters.get(key))));
                    }
                    
                    // 请求实体赋值
                    ((HttpPost)requestBase).setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                }
            }
            
            // 执行POST请求
            reponseBean = doExecute(requestBase, requset.getConnectTimeout(), requset.getReadTimeout(), ResponseType.TEXT);
        }
        else
        {
            // 如果http请求对象为NULL
            reponseBean = new ResponseBean();
            reponseBean.setStatus(ResponseBean.Status.FAILED);
            reponseBean.setResponse("dev >> http post request is null");
            
            // 返回null，不再继续往下执行
            reponseBean = null;
        }
        
        return reponseBean;
    }
    
    /**
     * 实现HttpExecutor.java接口方法
     *
     * @see org.zw.android.framework.http.HttpExecutor#doPut(org.zw.android.framework.http.HttpRequest)
     */
    @Override
    public ResponseBean doPut(HttpRequest requset) throws IOException
    {
        ResponseBean reponseBean;
        
        // 如果http请求对象不为空
        if (requset != null)
        {
            // 获取请求参数
            Map<String, String> parameters = requset.getParameter();
            // PUT follows the same steps as POST: headers first, then a multipart body when any
            // file is present, otherwise a UTF-8 form body.
            Map<String, File> mFileParameters = requset.getFileParameter();
            
            // 创建PUT请求
            HttpRequestBase requestBase = new HttpPut(requset.getUrl());
            
            // 设置请求头
            Map<String, String> headerParameters = requset.getHeaderParameter();
            for (String key : headerParameters.keySet())
            {
                requestBase.setHeader(key, headerParameters.get(key));
            }
            
            // 如果是文件上传
            if (mFileParameters != null && !mFileParameters.isEmpty())
            {
                // 定义多媒体请求实体
                MultipartEntity multipartEntity = new MultipartEntity();
                
                if (parameters != null)
                {
                    for (String key : parameters.keySet())
                    {
                        multipartEntity.addPart(key, new StringBody(String.valueOf(parameters.get(key)),
                            Charset.forName("UTF-8")));
                    }
                }
                
                if (mFileParameters != null)
                {
                    for (String key : mFileParameters.keySet())
                    {
                        multipartEntity.addPart(key, new FileBody(mFileParameters.get(key)));
                    }
                }
                
                // 请求实体赋值
                ((HttpPut)requestBase).setEntity(multipartEntity);
            }
            else
            {
                // 如果是普通的参数上传
                if (parameters != null)
                {
                    List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
                    
                    for (String key : parameters.keySet())
                    {
                        nameValuePairs.add(new BasicNameValuePair(key, String.valueOf(parameters.get(key))));
                    }
                    
                    // 请求实体赋值
                    ((HttpPut)requestBase).setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                }
            }
            
            // 执行PUT请求
            
            reponseBean = doExecute(requestBase, requset.getConnectTimeout(), requset.getReadTimeout(), ResponseType.TEXT);
        }
        else
        {
            // 如果http请求对象为NULL
            reponseBean = new ResponseBean();
            reponseBean.setStatus(ResponseBean.Status.FAILED);
            reponseBean.setResponse("dev >> http put request is null");
            
            // 返回null，不再继续往下执行
            reponseBean = null;
        }
        
        return reponseBean;
    }
    
    /**
     * 实现HttpExecutor.java接口方法
     *
     * @see org.zw.android.framework.http.HttpExecutor#downloadFile(org.zw.android.framework.http.HttpRequest)
     */
    @Override
    public ResponseBean downloadFile(HttpRequest requset) throws IOException
    {
        // Downloads reuse the GET builder, so parameters and headers are sent the same way, but a
        // 200 reply comes back as an open stream plus length instead of text.
        return doGet(requset, ResponseType.STREAM);
    }

}
