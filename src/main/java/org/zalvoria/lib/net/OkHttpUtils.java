/*
 * Turns the parameter maps of OkHttpParameter into OkHttp request bodies and GET query strings,
 * and supplies the string, URL and network checks that OkHttpFactory uses. The form, multipart and
 * query builders share three rules. Keys that isEmpty rejects are skipped. Object[] values expand
 * into one entry per element under the same key. Values become text through valueOfString, with
 * null sent as "". Logging through e depends on the static debug flag in OkHttpFactory.
 * isNetworkAvailable reads the application Context from FrameworkFacade.
 */
package org.zalvoria.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.zalvoria.util.NsUtils;
import org.zw.android.framework.impl.FrameworkFacade;

/**
 * OkHttp工具类
 * @appcatlog 公共库
 */
public final class OkHttpUtils {
    public final static String UTF8 = "UTF-8";

    /**
     * 创建参数Map
     * @return
     * @apicatlog new map对象
     */
    public static Map<String, String> createParameterMap() {
        return new HashMap<String, String>();
    }

    /**
     * 构建表单
     * @param params
     * @return
     * @apicatlog 创建Element
     */
    public static RequestBody createPostBody(Map<String, Object> params) {
        // FormBody encodes as application/x-www-form-urlencoded. A null or empty map still gives a
        // valid empty body.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                if (isEmpty(key))
                    continue;

                Object args = params.get(key);
                // instanceof Object[] matches String[] and other reference arrays but not
                // primitive arrays such as int[], which fall through to toString. For example,
                // {"id": new String[]{"1","2"}} gives id=1&id=2.
                if (args instanceof Object[]) {
                    final Object[] list = (Object[]) args;
                    for (Object object : list) {
                        builder.add(key, valueOfString(object));
                    }
                } else {
                    builder.add(key, valueOfString(args));
                }
            }
        }
        return builder.build();
    }

    /**
     * post上传文件
     * @param params
     * @param files
     * @return
     * @apicatlog 构造RequestBody
     */
    public static RequestBody createPostBody(final Map<String, Object> params,
                                             final Map<String, File> files) {
        // Every multipart body uses the same fixed boundary "AaB03x", and the FORM type makes it
        // multipart/form-data.
        MultipartBody.Builder multiPart = new MultipartBody.Builder("AaB03x").setType(MultipartBody.FORM);
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                if (isEmpty(key))
                    continue;

                Object args = params.get(key);
                if (args instanceof Object[]) {
                    final Object[] list = (Object[]) args;
                    for (Object object : list) {
                        // Each part is built with a null media type, so plain values carry only
                        // the Content-Disposition header and no Content-Type.
                        multiPart.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                                RequestBody.create(null, valueOfString(object)));
                    }
                } else {
                    multiPart.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                            RequestBody.create(null, valueOfString(args)));
                }
            }
        }

        if (files != null && !files.isEmpty()) {
            for (String key : files.keySet()) {
                if (isEmpty(key))
                    continue;

                // The file's own name is the filename sent in the part, and the key is the form
                // field name.
                File file = files.get(key);
                final String filename = file.getName();
                // Each file is its own part, typed from its name (image/png for a .png), or
                // application/octet-stream when the name tells no type.
                final String type = URLConnection.guessContentTypeFromName(filename);
                multiPart.addFormDataPart(key, filename
                        , RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
        }

        return multiPart.build();
    }

    /**
     * post提交请求体
     * @param json
     * @return
     * @apicatlog 说明
     */
    public static RequestBody createPostJsonBody(final String json) {
        // The JSON string is sent as-is, labelled application/json with UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * post提交请求体
     * @param content
     * @return
     * @apicatlog 说明
     */
    public static RequestBody createPostStringBody(final String content) {
        // The raw string body goes out as text/x-markdown with UTF-8, whatever its actual content.
        return RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), content);
    }

    /**
     * 日志
     * @param tag
     * @param msg
     * @apicatlog 日志
     */
    public static void e(final String tag, final String msg) {
        // Messages are logged at error level with the tag prefixed by "Zalvoria->", and only while
        // OkHttpFactory.debug is true.
        if (OkHttpFactory.debug)
            Log.e("Zalvoria->" + tag, msg);
    }

    /**
     * 判断字符串为空
     * @param value
     * @return
     * @apicatlog 判断空
     */
    public static boolean isEmpty(String value) {
        // null, "" and whitespace-only strings count as empty. trim() strips every char up to
        // U+0020, so "  \t" already returns true here.
        if (value == null || "".equals(value.trim()))
            return true;

        int strLen = value.length();
        // Returns false at the first char that is not a space, tab, newline or carriage return.
        for (int i = 0; i < strLen; ++i) {
            char c = value.charAt(i);
            switch (c) {
                case ' ':
                case '\t':
                case '\n':
                case '\r':
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * 检测网络是否可用
     * @return
     * @apicatlog 检测网络
     */
    public static boolean isNetworkAvailable() {
        // Any exception, such as a SecurityException when the network-state permission is missing,
        // counts as available and returns true. No Context returns false. Otherwise the result is
        // whether the active network is connected.
        try {
            Context context = FrameworkFacade.getFrameworkFacade().getContext();
            if (context != null) {
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否URL
     * @param url
     * @return
     * @apicatlog 是否URL
     */
    public static boolean isUrl(final String url){
        return !isEmpty(url)
                && (url.indexOf("http://") == 0 || url.indexOf("https://") == 0);
    }

    /**
     * toString
     * @param object
     * @return
     * @apicatlog 转为String
     */
    private static String valueOfString(Object object) {
        // Null becomes "" rather than "null", so a null value is sent as an empty field.
        return object != null ? object.toString() : "";
    }

    /**
     * 拼接Get请求url和参数列表
     * @param url
     * @param params
     * @return
     * @apicatlog URL和参数对拼装
     */
    public static String wrapperGetUrl(final String url, final Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (params == null || params.isEmpty())
            return builder.toString();

        if (url.indexOf("?") < 0) {
            builder.append("?");
        } else {
            builder.append("&");
        }

        // index counts the pairs already written, so "&" goes between pairs and never before the
        // first one.
        int index = 0;
        for (String key : params.keySet()) {
            if (isEmpty(key))
                continue;

            if (index > 0) {
                builder.append("&");
            }

            Object args = params.get(key);
            // Array elements repeat the key, so {k: [1, 2]} gives k=1&k=2. Values are URL-encoded
            // as UTF-8, and null values and null elements are sent empty.
            if (args instanceof Object[]) {
                final Object[] list = (Object[]) args;
                for (int i = 0; i < list.length; i++) {
                    Object object = list[i];
                    if (i > 0) {
                        builder.append("&");
                    }
                    builder.append(key);
                    builder.append("=");
                    builder.append(NsUtils.urlEncode(valueOfString(object)));
                    index++;
                }
            } else {
                builder.append(key);
                builder.append("=");
                builder.append(NsUtils.urlEncode(valueOfString(params.get(key))));
                index++;
            }
        }
        return builder.toString();
    }
}
