package org.zalvoria.lib.net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数封装
 * @appcatlog 公共库
 */
public class OkHttpParameter {

    // 请求方式
    public enum Method {
        /**
         * OkHttpFactory picks GET or POST by which of its methods is called, not by this value.
         */
        GET, POST, DELETE, PUT;
    }

    /* 请求地址 */
    private String url;
    /* 请求方式 */
    private Method method;
    /* GET请求时作为url参数或POST请求时，作为POST表单参数 */
    private final Map<String, Object> params = new HashMap<String, Object>();
    /* 请求头部设置 */
    private final Map<String, String> header = OkHttpUtils.createParameterMap();
    /* POST请求时使用 */
    private final Map<String, File> files = new HashMap<String, File>();
    /* POST请求时，如果有，则取该参数，而不会去判断取单个文件，还是取表单 */
    private String bodyJson;
    /* POST请求时，如果有，则取该参数，优先级在Json后面 */
    private String bodyString;
    /* POST请求时，如果文件需要显示进度，可以添加该参数 */
    private OkRequestBodyListener listtener;

    /**
     * 私有化构造
     * @param url
     * @param method
     */
    private OkHttpParameter(final String url, final Method method) {
        setUrl(url);
        setMethod(method);
    }

    /**
     * 创建DELETE请求的参数
     * @param url
     * @return
     * @apicatlog 构造
     */
    public static OkHttpParameter newDelete(final String url) {
        return new OkHttpParameter(url, Method.DELETE);
    }

    /**
     * 创建GET请求的参数
     * @param url
     * @return
     * @apicatlog 构造
     */
    public static OkHttpParameter newGet(final String url) {
        return new OkHttpParameter(url, Method.GET);
    }

    /**
     * 创建POST请求的参数
     * @param url
     * @return
     * @apicatlog 构造
     */
    public static OkHttpParameter newPost(final String url) {
        return new OkHttpParameter(url, Method.POST);
    }

    /**
     * 创建PUT请求的参数
     * @param url
     * @return
     * @apicatlog 构造
     */
    public static OkHttpParameter newPut(final String url) {
        return new OkHttpParameter(url, Method.PUT);
    }

    /**
     * 获取获取BodyJson
     * @return
     * @apicatlog 获取Json格式
     */
    public String getBodyJson() {
        return bodyJson;
    }

    /**
     * 字符数据
     * @return
     * @apicatlog 获取字符串
     */
    public String getBodyString() {
        return bodyString;
    }

    /**
     * 需要上传的文件
     * @return
     * @apicatlog 文件列表
     */
    public Map<String, File> getFiles() {
        // The live map is returned, so entries added through it skip putFile's blank-key and
        // null-file checks.
        return files;
    }

    /**
     * 请求头部设置
     * @return
     * @apicatlog Header设置
     */
    public Map<String, String> getHeader() {
        // The live map is returned, never null. Entries added through it skip putHeader's key
        // check.
        return header;
    }

    /**
     * 请求监听
     * @return
     * @apicatlog 请求监听
     */
    public OkRequestBodyListener getListtener() {
        return listtener;
    }

    /**
     * 请求方式
     * @return
     * @apicatlog Method
     */
    public Method getMethod() {
        return method;
    }

    /**
     * url参数、post表单
     * @return
     * @apicatlog URL参数列表
     */
    public Map<String, Object> getParams() {
        // A value may be an Object[] for repeated keys. The form and URL builders expand each
        // element into its own pair with the same name.
        return params;
    }

    /**
     * url地址
     * @return
     * @apicatlog URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * 需要上传文件
     * @param key
     * @param file
     * @apicatlog Post时设置Files
     */
    public OkHttpParameter putFile(final String key, final File file) {
        // Blank keys and null files are dropped silently, and a repeated key replaces the earlier
        // file.
        if (!OkHttpUtils.isEmpty(key) && file != null)
            this.files.put(key, file);

        return this;
    }

    /**
     * 头部设置
     * @param key
     * @param value
     * @apicatlog 设置Header
     */
    public OkHttpParameter putHeader(final String key, final String value) {
        // Only the key is checked, so a null value is stored as it is.
        if (!OkHttpUtils.isEmpty(key))
            this.header.put(key, value);

        return this;
    }

    /**
     * 添加参数
     * @param key
     * @param value
     * @apicatlog 设置Parameter.
     */
    public OkHttpParameter putParameter(final String key, final Object value) {
        // A repeated key replaces the earlier value. To send one key several times, pass an array
        // as the value.
        if (!OkHttpUtils.isEmpty(key))
            this.params.put(key, value);

        return this;
    }

    /**
     * 添加参数
     * @param key
     * @param value
     * @apicatlog 设置Parameter
     */
    public OkHttpParameter putParameter(final String key, final String value) {
        // A String argument binds to this overload, which stores it just like the Object version.
        if (!OkHttpUtils.isEmpty(key))
            this.params.put(key, value);

        return this;
    }

    /**
     * bodyJson，post时使用
     * @param bodyJson
     * @apicatlog Set Json BodyJson
     */
    public OkHttpParameter setBodyJson(String bodyJson) {
        // When this is set, doPost ignores bodyString, params and files.
        this.bodyJson = bodyJson;
        return this;
    }

    /**
     * bodyString，post时使用
     * @param bodyString
     * @apicatlog Set BodyString
     */
    public OkHttpParameter setBodyString(String bodyString) {
        // doPost uses this only when bodyJson is null, and then ignores params and files.
        this.bodyString = bodyString;
        return this;
    }

    /**
     * 请求进度监听
     * @param listtener
     * @apicatlog Set Listener
     */
    public OkHttpParameter setListtener(OkRequestBodyListener listtener) {
        // The listener gets byte progress for every POST body, not only for file uploads.
        this.listtener = listtener;
        return this;
    }

    /**
     * 请求方式
     * @param method
     * @apicatlog Set Method
     */
    public OkHttpParameter setMethod(final Method method) {
        this.method = method;
        return this;
    }

    /**
     * url地址
     * @param url
     * @apicatlog Set URL
     */
    public OkHttpParameter setUrl(final String url) {
        this.url = url;
        return this;
    }

    /**
     * 格式化为日志
     * @apicatlog 日志打印
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Header
        builder.append(url);
        builder.append("\n");
        builder.append("Method: " + method.toString());
        builder.append("\n");
        builder.append("-----------------");
        builder.append("\n");
        builder.append("Header:");
        builder.append("\n");
        for (String key: header.keySet()){
            builder.append(key);
            builder.append(":");
            builder.append(header.get(key));
            builder.append("\n");
        }

        builder.append("+++++++++++++++++");
        builder.append("\n");
        builder.append("Parameter:");
        builder.append("\n");
        for (String key : params.keySet()) {
            builder.append(key);
            builder.append(":");
            Object args = params.get(key);
            // Only String[] values are joined with commas, so {"a","b"} prints a,b. Other arrays
            // print their default toString.
            if (args instanceof String[]) {
                final String[] keys = (String[]) args;
                for (int i = 0; i < keys.length; i++) {
                    if (i > 0) {
                        builder.append(",");
                    }
                    builder.append(keys[i]);
                }
            } else {
                builder.append(params.get(key));
            }
            builder.append("\n");
        }

        // This blank line separates parameters from file paths, which have no heading of their
        // own.
        builder.append("\n");
        for (String key : files.keySet()) {
            builder.append(key);
            builder.append(":");
            builder.append(files.get(key).getAbsolutePath());
            builder.append("\n");
        }

        // Both JSON and string bodies are printed when set, even though doPost sends only the JSON
        // one.
        if (bodyJson != null) {
            builder.append("\n");
            builder.append("BodyJson=\n");
            builder.append(bodyJson);
        }

        if (bodyString != null) {
            builder.append("\n");
            builder.append("BodyString=\n");
            builder.append(bodyString);
        }

        return builder.toString();
    }
}
