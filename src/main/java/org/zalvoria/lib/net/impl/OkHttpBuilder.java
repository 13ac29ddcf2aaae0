/*
 * Builds and runs GET or POST requests with OkHttp on a background task. get or post returns an
 * HttpBuilder that collects headers, parameters, files, bodies and callbacks. request then gives
 * its RxAsyncTask a processor that builds an OkHttpParameter, sends it with okHttpDoing and, when
 * the result carries code 251658245, converts the body text through the DataWrapper. Headers set
 * with header are static and added to every request. With no wrapper set, one is picked from the
 * parameter type of the callback's callback method.
 */
package org.zalvoria.lib.net.impl;

import java.io.File;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.net.OkHttpUtils;
import org.zalvoria.lib.net.OkRequestBodyListener;
import org.zalvoria.lib.rxjava.AsyncTaskListener;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.DataProcessor;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

public final class OkHttpBuilder {

    /**
     * Shared by all builders and read only when a request's processor runs on the io thread, so a
     * change made just after request can still reach that request.
     */
    private static Map<String, String> Headers = new ConcurrentHashMap<>();

    private static String tag = "OkHttpBuilder";

    /**
     * Holds one request's settings; callback, listener and cache processor go straight into its
     * own RxAsyncTask rather than onto the builder.
     */
    public static class HttpBuilder {

        private Map<String, String> headers = new HashMap<>();

        private Map<String, Object> param = new HashMap<>();

        /**
         * Files are sent only for POST, because buildOkHttpParameter skips them on GET; a repeated
         * key replaces the earlier file.
         */
        private Map<String, File> files = new HashMap<>();

        private String bodyJson;
        private String bodyString;
        private OkRequestBodyListener reqListener;

        private String url;
        private String method;

        /**
         * If still null when the processor runs, buildOkHttpParameter picks one from the callback
         * type and stores it here, so the lookup runs once per builder.
         */
        private DataWrapper wrapper; //数据转换器
        private DataFilter dataFilter; //数据过滤器

        private final RxAsyncTask syncTask = RxAsyncTask.builder();

        private HttpBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public HttpBuilder postFile(String key, File file) {
            if (!OkHttpUtils.isEmpty(key) && file != null) {
                files.put(key, file);
            }
            return this;
        }

        public HttpBuilder postJsonBody(String json) {
            bodyJson = json;
            return this;
        }

        public HttpBuilder postStringBody(String body) {
            bodyString = body;
            return this;
        }

        public HttpBuilder putHeader(String key, String value) {
            if (!OkHttpUtils.isEmpty(key) && !OkHttpUtils.isEmpty(value)) {
                headers.put(key, value);
            }
            return this;
        }

        public HttpBuilder putParameter(String key, Object value) {
            if (!OkHttpUtils.isEmpty(key) && value != null) {
                param.put(key, value);
            }
            return this;
        }

        /**
         * Returns true once the task is started, not when the request succeeds; results come later
         * through the callback and listener. With an empty url or method it returns false and
         * schedules nothing, so no listener method is called.
         */
        public boolean request() {
            final HttpBuilder builder = this;
            boolean result = false;
            if (!OkHttpUtils.isEmpty(url) && !OkHttpUtils.isEmpty(method)) {
                syncTask
                        .setDataProcessor(new DataProcessor() {

                            @Override
                            public Object onProcessor() {
                                // Runs on the io scheduler, so the network call and the wrapper
                                // conversion both stay off the main thread.
                                TransferObject tor = okHttpDoing(buildOkHttpParameter(builder), builder);
                                try {
                                    // Only a result with code 251658245 holds body text to
                                    // convert; other codes are returned unchanged. A wrapper that
                                    // throws yields code 251658243 with the exception text
                                    // instead.
                                    if (tor.what == 251658245) {
                                        tor = wrapper.wrapper(tor.obj.toString());
                                    }
                                } catch (Exception e) {
                                    tor = TransferObject.create(251658243, e.toString());
                                }
                                return tor;
                            }
                        })
                        .execute();
                result = true;
            } else {
                OkHttpUtils.e(tag, "url or method is null"); //不添加异步回调
            }

            return result;
        }

        /**
         * The cache processor runs before the network one in the same task, so its value reaches
         * the callback first.
         */
        public HttpBuilder setCacheProcessor(DataProcessor cacheProcessor) {
            syncTask.setCacheProcessor(cacheProcessor);
            return this;
        }

        public HttpBuilder setCallback(DataCallback callback) {
            syncTask.setDataCallback(callback);
            return this;
        }

        public HttpBuilder setDataFilter(DataFilter dataFilter) {
            this.dataFilter = dataFilter;
            return this;
        }

        public HttpBuilder setDataWrapper(DataWrapper wrapper) {
            this.wrapper = wrapper;
            return this;
        }

        public HttpBuilder setListener(AsyncTaskListener listener) {
            syncTask.setTaskListener(listener);
            return this;
        }

        public HttpBuilder setRequestBodyListener(OkRequestBodyListener listener) {
            this.reqListener = listener;
            return this;
        }

    }

    private OkHttpBuilder() {

    }

    /**
     * Only GET and POST map to a parameter object; another method would leave param null and fail
     * at its first use. Global headers are added before builder headers, then parameters, then
     * POST files and the bodies.
     */
    public static final OkHttpParameter buildOkHttpParameter(HttpBuilder builder) {

        OkHttpParameter param = null;
        if (builder.method.equals("GET")) {
            param = OkHttpParameter.newGet(builder.url);
        } else if (builder.method.equals("POST")) {
            param = OkHttpParameter.newPost(builder.url);
        }

        if (builder.wrapper == null) {
            builder.wrapper = callbackType(builder.syncTask.getDataCallback()); //获取回调数据类型
        }
        for (String key : Headers.keySet()) { //添加header头
            param.putHeader(key, Headers.get(key));
        }
        for (String key : builder.headers.keySet()) { //添加header头
            param.putHeader(key, builder.headers.get(key));
        }
        for (String key : builder.param.keySet()) { //添加参数
            param.putParameter(key, builder.param.get(key));
        }

        if (builder.method.equals("POST")) {
            for (String key : builder.files.keySet()) {
                param.putFile(key, builder.files.get(key));
            }
        }

        param.setBodyJson(builder.bodyJson);
        param.setBodyString(builder.bodyString);
        param.setListtener(builder.reqListener);
        return param;
    }

    /**
     * 确定返回数据类型(自定义的实体Object和String除外)
     */
    private static final DataWrapper callbackType(DataCallback callback) {

        Method[] methodLst = null;
        Class<?> rclass = Object.class;
        Class<?> itemClass = null;
        if (callback != null) {
            methodLst = callback.getClass().getDeclaredMethods();
            // Only methods named callback declared on the callback's own class are checked. One
            // whose first parameter is Object is skipped so a more specific overload decides the
            // type; the first non-Object one found wins, and getDeclaredMethods has no fixed
            // order.
            for (Method method : methodLst) {
                if (method.getName().equals("callback")) {
                    itemClass = method.getParameterTypes()[0];
                    if(itemClass.getName().equals(Object.class.getName())){
                        continue;
                    }
                    rclass = itemClass;
                    break;
                }
            }
        }

        DataWrapper wrapper = null;
        String className = rclass.getName();
        // Example: a callback taking String, one taking only Object, or no callback at all gets
        // DataWrapperString; one taking an entity class gets DataWrapperJson for that class.
        if (className.equals(Object.class.getName()) || className.equals(String.class.getName())) {
            wrapper = new DataWrapperString();
        } else {
            wrapper = new DataWrapperJson(rclass);
        }

        return wrapper;
    }

    public static void clearHeader() {
        Headers.clear();
    }

    public static HttpBuilder get(String url) {
        return new HttpBuilder(url, "GET");
    }

    /**
     * An empty key or value is ignored; an existing key is replaced.
     */
    public static void header(String key, String value) {
        if (!OkHttpUtils.isEmpty(key) && !OkHttpUtils.isEmpty(value)) {
            Headers.put(key, value);
        }
    }

    /**
     * Every outcome becomes a TransferObject instead of an exception: no network gives
     * errorNetwork(); a successful status gives the body text, passed through dataFilter when set;
     * a failed status, a method other than GET or POST, or any other exception gives 251658242; a
     * socket timeout gives 251658244.
     */
    public static final TransferObject okHttpDoing(OkHttpParameter param, HttpBuilder builder) {

        TransferObject tom = null;
        try {
            if (!OkHttpUtils.isNetworkAvailable()) {
                tom = TransferObject.errorNetwork();
            } else {
                OkHttpUtils.e("HttpParameter", param.toString()); //打印信息
                Response rsp = null;
                if (param.getMethod() == OkHttpParameter.Method.GET) {
                    rsp = OkHttpFactory.doGet(param);
                } else if (param.getMethod() == OkHttpParameter.Method.POST) {
                    rsp = OkHttpFactory.doPost(param);
                }

                if (rsp != null && rsp.isSuccessful()) {
                    String result = rsp.body().string();
                    OkHttpUtils.e("OnProcessing", result); //打印信息
                    if(builder.dataFilter!=null){
                        tom = builder.dataFilter.filter(result);
                    }else{
                        tom = TransferObject.success(result);
                    }
                } else {
                    // The unread body is closed so that its connection is let go.
                    if (rsp != null)
                        rsp.close();
                    tom = TransferObject.create(251658242, "服务器返回错误");
                }
            }
        } catch (Exception e) {
            OkHttpUtils.e("task", e.toString());
            if (e instanceof SocketTimeoutException) {
                tom = TransferObject.create(251658244, "网络请求超时");
            } else {
                tom = TransferObject.create(251658242, e.toString());
            }
        }

        return tom;
    }

    public static HttpBuilder post(String url) {
        return new HttpBuilder(url, "POST");
    }

}
