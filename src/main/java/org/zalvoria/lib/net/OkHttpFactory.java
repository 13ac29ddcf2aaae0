/*
 * Sends blocking GET and POST requests through one OkHttpClient held in a static field and shared
 * by every call. Each request method first checks the parameter object and its URL, returning null
 * instead of throwing when either is missing or not http(s). Then checkBuilder creates the client
 * on first use, unless initBuilder ran earlier. GET puts the params into the URL through
 * OkHttpUtils.wrapperGetUrl, while POST picks one body by priority and wraps it in
 * OkRequestBodyWithListener for upload progress. Neither method reads the parameter's Method
 * field, so the caller chooses by calling doGet or doPost.
 */
package org.zalvoria.lib.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp工厂，封装了获取GET、POST请求的方法
 * @appcatlog 公共库
 */
public final class OkHttpFactory {
    /* 是否调试打印，默认值true */
    protected static boolean debug = true;
    /* 日志TAG */
    static String tag = OkHttpFactory.class.getSimpleName();
    /* OKHttp client */
    private static OkHttpClient okClient;

    /**
     * 调用任何方法之前都要检测OkHttpClient.Builder
     */
    private static void checkBuilder() {
        // A null client means neither initBuilder overload has run, so the defaults apply: 20 s
        // connect, 12 s write and 12 s read. A later initBuilder call replaces the client for
        // every request after it.
        if (okClient == null) {
            initBuilder(20, 12, 12);
        }
    }

    /**
     * 调试
     * @param debug
     * @apicatlog 调试打印
     */
    public static void debug(boolean debug) {
        OkHttpFactory.debug = debug;
    }

    /**
     * get请求
     * @param param
     * @return
     * @apicatlog Get请求
     */
    public static Response doGet(final OkHttpParameter param) throws IOException {
        if (param == null)
            return null;

        if (!OkHttpUtils.isUrl(param.getUrl()))
            return null;

        checkBuilder();
        Request.Builder builder = new Request.Builder();
        builder.url(OkHttpUtils.wrapperGetUrl(param.getUrl(), param.getParams()));
        // header() replaces any earlier value under the same name, and the map's keys are unique,
        // so each header is sent once.
        if (param.getHeader().size() > 0) {
            for (String key : param.getHeader().keySet()) {
                builder.header(key, param.getHeader().get(key));
            }
        }
        OkHttpUtils.e(tag, "doGet()->" + builder.toString());
        // execute() blocks the calling thread until the response arrives and passes any
        // IOException up. The caller owns the returned Response and should close it.
        return okClient.newCall(builder.build()).execute();
    }

    /**
     * Post请求
     * @param param
     * @return
     * @apicatlog Post请求
     */
    public static Response doPost(final OkHttpParameter param) throws IOException {
        if (param == null)
            return null;

        if (!OkHttpUtils.isUrl(param.getUrl()))
            return null;

        checkBuilder();
        Request.Builder builder = new Request.Builder();
        builder.url(param.getUrl());
        // create rawbody
        RequestBody rawBody = null;
        // Only one body is sent, chosen by priority: JSON, then raw string, then a URL-encoded
        // form when no files are set, otherwise multipart. For example, setting both bodyJson and
        // params sends only the JSON.
        if (param.getBodyJson() != null) {
            rawBody = OkHttpUtils.createPostJsonBody(param.getBodyJson());
        } else if (param.getBodyString() != null) {
            rawBody = OkHttpUtils.createPostStringBody(param.getBodyString());
        } else if (param.getFiles().size() == 0) {
            rawBody = OkHttpUtils.createPostBody(param.getParams());
        } else {
            rawBody = OkHttpUtils.createPostBody(param.getParams(), param.getFiles());
        }
        // set Listener
        builder.post(new OkRequestBodyWithListener(rawBody, param.getListtener()));
        if (param.getHeader().size() > 0) {
            for (String key : param.getHeader().keySet()) {
                builder.header(key, param.getHeader().get(key));
            }
        }
        OkHttpUtils.e(tag, "doPost()->" + builder.toString());
        return okClient.newCall(builder.build()).execute();
    }

    /**
     * 构造OKHttp
     * @param connectTimeout
     * @param writeTimeout
     * @param readTimeout
     * @apicatlog 通过超时值构造new
     */
    public static void initBuilder(int connectTimeout, int writeTimeout, int readTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Non-positive values fall back to the defaults, so initBuilder(0, 30, -1) gives 20 s
        // connect, 30 s write and 12 s read.
        builder.connectTimeout(connectTimeout > 0 ? connectTimeout : 20L, TimeUnit.SECONDS);
        builder.writeTimeout(writeTimeout > 0 ? writeTimeout : 12L, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout > 0 ? readTimeout : 12L, TimeUnit.SECONDS);
        okClient = builder.build();
    }

    /**
     * OkHttp.Builder
     * @param builder
     * @apicatlog 通过new Buidler()构造
     */
    public static void initBuilder(OkHttpClient.Builder builder) {
        // A null builder leaves the current client, or its lazy creation, unchanged.
        if (builder != null)
            okClient = builder.build();
    }
}
