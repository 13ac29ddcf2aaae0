/*
 * Static entry point that runs HTTP requests through a replaceable HttpExecutor and a shared,
 * process-wide list of response filters. The handler-taking calls go through doHttp, which binds
 * the UI handler to the parser and checks onStart. It then either runs doProcessing on the calling
 * thread with START, FINISH and COMPLETED messages, or hands it to AsyncTaskExecutor. doProcessing
 * sends the request, runs the normal filters when the request asks for them, and then turns the
 * body into a result with the parser's wrapper. The single-argument doGet/doPost/doPut/doDelete
 * return the raw ResponseBean without filters or parser, and downloadFile takes a separate
 * streaming path to a DownloadCallback.
 */
package org.zw.android.framework.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.async.AsyncTaskExecutor;
import org.zw.android.framework.async.AsyncTaskHandler;
import org.zw.android.framework.async.AsyncTaskRunnable;
import org.zw.android.framework.log.Debug;
import org.zw.android.framework.util.StringUtils;

/** 
 * <p>描述: 请求工厂</p>
 */
public final class HttpFactory
{
    /** 日志标签 **/
    static final String TAG = "HttpService";
    
    /** http响应过滤器列表 **/
    private final static List<FilterResponse> mFilters = new ArrayList<FilterResponse>();
    
    /** 网络请求处理器 **/
    private static HttpExecutor mExecutor = new HttpExecutorApache();
    
    /**
     * http请求类型
     */
    private enum HttpMethod
    {
        /**
         * Selects which executor method doProcessing and doSyncProcessing call.
         */
        GET, POST, PUT, DELETE
    }
    
    /**
     * 
     * 添加http请求过滤器
     *
     * @param filter http请求过滤器
     */
    public static void addFilter(FilterResponse filter)
    {
        // contains uses equals, so adding the same filter twice keeps one entry; list order is the
        // order in which filters are consulted, first added first.
        if (filter != null && !mFilters.contains(filter))
        {
            mFilters.add(filter);
        }
    }
    
    /**
     * 清空http请求过滤器
     */
    public static void clearFilters()
    {
        // Affects every later filter pass, including queued async tasks that have not reached
        // their filter step yet.
        mFilters.clear();
    }
    
    /**
     * 
     * 同步DELETE请求
     *
     * @param requset http请求对象
     * @return http响应数据
     */
    public static ResponseBean doDelete(HttpRequest requset) throws IOException
    {
        return doSyncProcessing(HttpMethod.DELETE, requset);
    }
    
    /**
     * 
     * 异步Delete请求
     *
     * @param requset     http请求对象
     * @param wrapper     业务数据解析器过滤器
     * @param callHandler UI回调handler
     */
    public static void doDelete(HttpRequest requset, HttpWrapper wrapper, HttpUIHandler callHandler)
    {
        doDelete(requset, wrapper, callHandler, false);
    }
    
    /**
     * 
     * 可同步或异步Delete请求
     *
     * @param requset     http请求对象
     * @param wrapper     业务数据解析器过滤器
     * @param callHandler UI回调handler
     * @param sync        true:同步;false:异步
     */
    public static void doDelete(HttpRequest requset, HttpWrapper wrapper, HttpUIHandler callHandler, boolean sync)
    {
        doHttp(HttpMethod.DELETE, requset, wrapper, callHandler, sync);
    }
    
    /**
     * 
     * 错误异常处理器
     *
     * @param requset      http请求对象
     * @param responseBean http响应数据
     * @param handler      UI回调handler
     */
    private static void doExceptionFilter(HttpRequest requset, ResponseBean responseBean, HttpUIHandler handler)
    {
        // Only FilterException entries take part; each builds an Exception from the response text,
        // and the loop stops at the first that returns true, so later ones never see it. With no
        // such filter nothing further happens.
        for (FilterResponse filterResponse : mFilters)
        {
            if (filterResponse instanceof FilterException)
            {
                boolean result = filterResponse.doFilter(requset, responseBean, handler);
                if (result)
                {
                    // 结束循环
                    break;
                }
            }
        }
    }
    
    /**
     *
     * 同步GET请求
     *
     * @param requset http请求对象
     * @return http响应数据
     */
    public static ResponseBean doGet(HttpRequest requset) throws IOException
    {
        return doSyncProcessing(HttpMethod.GET, requset);
    }
    
    /**
     *
     * 异步GET请求
     *
     * @param requset     http请求对象
     * @param wrapper     数据解析器
     * @param callHandler 子线程提交任务后，在UI线程回调接口来主动刷新UI(某些场合可为NULL)
     */
    public static void doGet(HttpRequest requset, HttpWrapper wrapper, HttpUIHandler callHandler)
    {
        doGet(requset, wrapper, callHandler, false);
    }
    
    /**
     *
     * 可同步或异步GET请求
     *
     * @param requset     http请求对象
     * @param wrapper     数据解析器
     * @param callHandler 子线程提交任务后，在UI线程回调接口来主动刷新UI(某些场合可为NULL)
     * @param sync        true:同步;false:异步
     */
    public static void doGet(HttpRequest requset, HttpWrapper wrapper,
        HttpUIHandler callHandler, boolean sync)
    {
        doHttp(HttpMethod.GET, requset, wrapper, callHandler, sync);
    }
    
    /**
     *
     * Http请求
     *
     * @param method  http请求类型(GET, POST, PUT, DELETE)
     * @param requset http请求对象
     * @param parser  业务数据解析器过滤器
     * @param handler UI回调handler
     * @param sync    true:同步;false:异步
     */
    private static void doHttp(final HttpMethod method, final HttpRequest requset,
        final HttpWrapper parser, final HttpUIHandler handler, boolean sync)
    {
        // A null request does nothing at all, not even a cancel or error message.
        if (requset != null)
        {
            // 绑定UI Handler用于返回后更新UI
            if (parser != null)
            {
                // Bound before onStart and wrapper run, so the parser holds this call's handler,
                // null included, for both.
                parser.attachUiHandler(handler);
            }
            
            // Sync mode blocks the caller for the whole network round trip and parsing.
            if (sync)
            {
                // 同步任务
                if (parser != null && !parser.onStart())
                {
                    // 任务中断
                    sendMessage(handler, AsyncTaskHandler.MSG_STATUS_CANCEL);
                }
                else
                {
                    // 任务开始
                    sendMessage(handler, AsyncTaskHandler.MSG_STATUS_START);
                    // A null result, e.g. from a failed filter, a caught exception or a wrapper
                    // returning null, sends no FINISH; COMPLETED follows either way, so it is the
                    // one message that ends every started sync task.
                    Object object = doProcessing(method, requset, parser, handler);
                    if (object != null)
                    {
                        // 处理完成
                        sendMessage(handler, AsyncTaskHandler.MSG_STATUS_FINISH, object);
                    }
                    // 任务结束
                    sendMessage(handler, AsyncTaskHandler.MSG_STATUS_COMPLETED);
                }
            }
            else
            {
                // 异步任务
                AsyncTaskExecutor.execute(new AsyncTaskRunnable(handler)
                {
                    @Override
                    public boolean onStart()
                    {
                        // With no parser the task is allowed to start.
                        return parser != null ? parser.onStart() : true;
                    }

                    @Override
                    public Object onProcessing()
                    {
                        // The same doProcessing runs on the worker thread; what is done with the
                        // returned object is up to AsyncTaskRunnable.
                        return doProcessing(method, requset, parser, handler);
                    }
                });
            }
        }
    }
    
    /**
     * 
     * 普通消息过滤
     *
     * @param requset      http请求对象
     * @param responseBean http响应数据
     * @param handler      UI回调handler
     * @return true 正确, false 错误
     */
    private static boolean doNormalFilter(HttpRequest requset, ResponseBean responseBean, HttpUIHandler handler)
    {
        // Only FilterNormal entries count, and the first that returns true accepts the response.
        // If none returns true, including when no FilterNormal is registered, the result is false,
        // so a request with filtering on (the HttpRequest default) fails unless some FilterNormal
        // approves it.
        for (FilterResponse filterResponse : mFilters)
        {
            if (filterResponse instanceof FilterNormal)
            {
                boolean result = filterResponse.doFilter(requset, responseBean, handler);
                if (result)
                {
                    // 结束循环
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     *
     * 同步POST请求
     *
     * @param requset http请求对象
     * @return http响应数据
     */
    public static ResponseBean doPost(HttpRequest requset) throws IOException
    {
        return doSyncProcessing(HttpMethod.POST, requset);
    }
    
    /**
     *
     * 异步POST请求
     *
     * @param requset     http请求对象
     * @param wrapper     业务数据解析器过滤器
     * @param callHandler UI回调handler
     */
    public static void doPost(HttpRequest requset, HttpWrapper wrapper, HttpUIHandler callHandler)
    {
        doPost(requset, wrapper, callHandler, false);
    }
    
    /**
     *
     * 可同步或异步POST请求
     *
     * @param requset     http请求对象
     * @param wrapper     业务数据解析器过滤器
     * @param callHandler UI回调handler
     * @param sync        true:同步;false:异步
     */
    public static void doPost(HttpRequest requset, HttpWrapper wrapper,
        HttpUIHandler callHandler, boolean sync)
    {
        doHttp(HttpMethod.POST, requset, wrapper, callHandler, sync);
    }
    
    /**
     * 
     * 业务处理
     *
     * @param method  http请求类型
     * @param requset http请求对象
     * @param parser  业务数据解析器过滤器
     * @param handler UI回调handler
     * @return 最终业务类型的数据对象
     */
    private static Object doProcessing(HttpMethod method, HttpRequest requset, HttpWrapper parser,
        HttpUIHandler handler)
    {
        // Stays null on every failure path; callers treat null as no result.
        Object object = null;

        try
        {
            long start = System.currentTimeMillis();

            // http服务器返回的响应数据
            ResponseBean responseBean = null;
            // A null request never reaches this dispatch, because doHttp returns early for one.
            if (method == HttpMethod.GET)
            {
            	// 执行GET请求
            	responseBean = mExecutor.doGet(requset);
            }
            else if (method == HttpMethod.POST)
            {
            	// 执行POST请求
            	responseBean = mExecutor.doPost(requset);
            }
            else if (method == HttpMethod.DELETE)
            {
            	// 执行DELETE请求
            	responseBean = mExecutor.doDelete(requset);
            }
            else if (method == HttpMethod.PUT)
            {
            	// 执行PUT请求
            	responseBean = mExecutor.doPut(requset);
            }
            Debug.d(TAG, "dev >> Server Response time = " + (System.currentTimeMillis() - start));
            
            // 进行普通消息过滤
            if (requset.isFilter() && !doNormalFilter(requset, responseBean, handler))
            {
                // Filter failure goes to the parser's onError when there is a parser, otherwise to
                // the handler as MSG_NORMAL_FILTER_FAILED. The payload is the body text, or null
                // when no bean came back, and object stays null.
                Debug.w(TAG, "dev >> filter process failed");
                
                // 普通失败消息回调
                if (parser != null)
                {
                    parser.onError(responseBean != null ? responseBean.getResponse() : null);
                }
                else if (handler != null)
                {
                    handler.sendNormalFilterFailed(responseBean != null ? responseBean.getResponse() : null);
                }
            }
            else
            {
                // content stays null when the executor returned no bean.
                String content = null;
                if (responseBean != null)
                {
                	content = responseBean.getResponse();
                }
                
                // 解析对象为空
                if (parser == null)
                {
                    // Without a parser the handler gets a parser-failed message, yet the raw body
                    // text is still returned as the result, so a sync caller also receives FINISH
                    // with that text when it is non-null.
                    Debug.w(TAG, "dev >> http request parser filter is null");
                    if (handler != null)
                    {
                        handler.sendParserFilterFailed("parser filter is null");
                    }
                    object = content;
                }
                else
                {
                    start = System.currentTimeMillis();
                    // Whatever wrapper returns, null included, becomes the result; any exception
                    // it throws lands in the catch below.
                    object = parser.wrapper(content);
                    Debug.d(TAG, "dev >> FilterParser time = " + (System.currentTimeMillis() - start));
                }
            }
        }
        catch (Exception exception)
        {
            // Exceptions go to the handler when there is one. The exception filters run only when
            // the handler is null, and then receive a FAILED bean holding exception.toString() and
            // a null handler, so the BaseFilter send methods do nothing for them.
            exception.printStackTrace();
            // 依赖的UI Handler 用于返回后更新UI
            if (handler != null)
            {
                handler.sendErrorMessage(exception);
            }
            else
            {
                // 异常过滤
                ResponseBean responseBean = new ResponseBean();
                responseBean.setStatus(ResponseBean.Status.FAILED);
                responseBean.setResponse(exception.toString());
                doExceptionFilter(requset, responseBean, handler);
            }
        }
        
        return object;
    }
    
    /**
     *
     * 同步Put请求
     *
     * @param requset http请求对象
     * @return http响应数据
     */
    public static ResponseBean doPut(HttpRequest requset) throws IOException
    {
        return doSyncProcessing(HttpMethod.PUT, requset);
    }
    
    /**
     *
     * 异步Put请求
     *
     * @param requset     http请求对象
     * @param wrapper     业务数据解析器过滤器
     * @param callHandler UI回调handler
     */
    public static void doPut(HttpRequest requset, HttpWrapper wrapper, HttpUIHandler callHandler)
    {
        doPut(requset, wrapper, callHandler, false);
    }
    
    /**
     *
     * 可同步或异步Put请求
     *
     * @param requset     http请求对象
     * @param wrapper     业务数据解析器过滤器
     * @param callHandler UI回调handler
     * @param sync        true:同步;false:异步
     */
    public static void doPut(HttpRequest requset, HttpWrapper wrapper, HttpUIHandler callHandler,
        boolean sync)
    {
        doHttp(HttpMethod.PUT, requset, wrapper, callHandler, sync);
    }
    
    /**
     *
     * 同步请求
     *
     * @param method  http请求类型
     * @param requset http请求对象
     * @return http响应数据
     */
    public static ResponseBean doSyncProcessing(HttpMethod method, HttpRequest requset) throws IOException
    {
        // Returns null for a null method or request; IOException from the executor propagates, and
        // no filters, parser or messages are involved.
        if (method == null || requset == null)
        {
            return null;
        }
        else
        {
            if (method == HttpMethod.GET)
            {
                return mExecutor.doGet(requset);
            }
            else if (method == HttpMethod.POST)
            {
                return mExecutor.doPost(requset);
            }
            else if (method == HttpMethod.DELETE)
            {
                return mExecutor.doDelete(requset);
            }
            else
            {
                // Every method other than GET, POST and DELETE lands here, so PUT is the fallback.
                return mExecutor.doPut(requset);
            }
        }
    }
    
    /**
     *
     * 下载文件
     *
     * @param url          下载地址
     * @param callback     下载回调
     * @param progressHandler 下载进度回调handler
     */
    public static void downloadFile(String url, final DownloadCallback callback,
        final HttpUIHandlerDownload progressHandler)
    {
        // A url that StringUtils counts as empty is ignored without any message.
        if (!StringUtils.isEmpty(url))
        {
            if (callback == null)
            {
                Debug.e(TAG, "dev >> Download file callback is null");
                return;
            }
            else
            {
                // The request carries only the URL, so no headers, parameters or timeouts are set
                // and the client defaults apply.
                final HttpRequest req = new HttpRequest(url);
                AsyncTaskExecutor.execute(new AsyncTaskRunnable(progressHandler)
                {
                    @Override
                    public Object onProcessing()
                    {
                        try
                        {
                            // A non-200 reply still returns a FAILED bean with a text body and no
                            // stream set, and the callback is still called with it.
                            ResponseBean responseBean = mExecutor.downloadFile(req);
                            if (responseBean != null)
                            {
                                Object object = callback.download(req, responseBean, progressHandler);
                                // Without a progress handler the callback still runs, but its
                                // result is neither delivered nor returned; only a warning is
                                // logged.
                                if (progressHandler != null)
                                {
                                    if (object != null)
                                    {
                                        Debug.d(TAG, "dev >> file download finish");
                                        progressHandler.sendDownloadFinish(object);
                                        // Only this path returns non-null from onProcessing; every
                                        // other path ends at the final return null.
                                        return object;
                                    }
                                    else
                                    {
                                        progressHandler.sendErrorMessage("Callback return is null");
                                    }
                                }
                                else
                                {
                                    Debug.w(TAG, "dev >> file download failed");
                                }
                            }
                            else
                            {
                                // The executor returns null only for a null request, which req
                                // never is here, so this reports an unexpected missing bean as a
                                // NullPointerException naming the URL.
                                notifyException(new NullPointerException(req.getUrl() + " response is null"));
                            }
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                            // 依赖的UI Handler 用于返回后更新UI
                            if (progressHandler != null)
                            {
                                // With a progress handler the exception is passed to
                                // notifyException; without one it goes to the exception filters,
                                // which then get a null handler.
                                notifyException(exception);
                            }
                            else
                            {
                                // 异常过滤
                                ResponseBean responseBean = new ResponseBean();
                                responseBean.setStatus(ResponseBean.Status.FAILED);
                                responseBean.setResponse(exception.toString());
                                doExceptionFilter(req, responseBean, progressHandler);
                            }
                        }
                        
                        return null;
                    }
                });
            }
        }
    }
    
    /**
     *
     * 发送消息
     *
     * @param handler UI回调handler
     * @param what    消息类型
     */
    private static void sendMessage(HttpUIHandler handler, int what)
    {
        // Null-safe, so sync requests can run with no handler.
        if (handler != null)
        {
            handler.sendMessage(what);
        }
    }
    
    /**
     *
     * 发送消息
     *
     * @param handler UI回调handler
     * @param what    消息类型
     * @param obj     消息数据
     */
    private static void sendMessage(HttpUIHandler handler, int what, Object obj)
    {
        if (handler != null)
        {
            handler.sendMessage(what, obj);
        }
    }
    
    /**
     *
     * 设置网络请求处理器
     *
     * @param httpExecutor 网络请求处理器
     */
    public static void setHttpExecutor(HttpExecutor httpExecutor)
    {
        // The field is read when each request is sent, so the new executor also serves async tasks
        // that were queued before this call.
        mExecutor = httpExecutor;
    }
}
