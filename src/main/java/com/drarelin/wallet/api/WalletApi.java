/*
 * Client for the wallet server: each public method builds an RxAsyncTask whose processor makes one
 * HTTP call through sendRequest and wraps the outcome in a TransferObject. The URL is the base URL
 * held by UserSession plus a path; parameters are form-encoded into the query for GET or the body
 * for POST, and some calls add the session token and user id as parameters or headers. Each
 * processor follows one shape: a null body becomes a fixed internal-error message, code 1 becomes
 * success with the parsed data, and any other code becomes an error carrying the server's msg.
 * Only loadProductConfig calls execute itself; the rest return the built task to the caller.
 */
package com.drarelin.wallet.api;

import com.drarelin.wallet.PonyApplication;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.entity.AdvertEntity;
import com.drarelin.wallet.entity.ApplyRecordEntity;
import com.drarelin.wallet.entity.BannerEntity;
import com.drarelin.wallet.entity.LatestEntity;
import com.drarelin.wallet.entity.ProductConfig;
import com.drarelin.wallet.entity.ProductEntity;
import com.drarelin.wallet.entity.RegionEntity;
import com.drarelin.wallet.entity.UserEntity;
import com.drarelin.wallet.entity.VersionBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.lib.net.impl.DataWrapperJson;
import org.zalvoria.lib.rxjava.DataProcessor;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zalvoria.util.NsIOUtil;
import org.zalvoria.util.NsUtils;
import org.zw.android.framework.util.StringUtils;

/**
 * 服务端接口
 */
public final class WalletApi {

    /**
     * 发送HttpGet请求
     */
    private static String sendGet(String urlPartial, Map<String, String> headers, Map<String, String> params) {
        // GET puts the encoded parameters into the query string.
        return sendRequest("GET", urlPartial, headers, params, false);
    }

    /**
     * 发送HttpPost请求
     */
    private static String sendPost(String urlPartial, Map<String, String> headers, Map<String, String> params) {
        // POST sends the encoded parameters as the request body.
        return sendRequest("POST", urlPartial, headers, params, false);
    }

    /**
     * 发送Http请求
     */
    private static String sendRequest(String method, String urlPartial, Map<String, String> headers, Map<String, String> params, boolean asJson) {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // The base URL is read on every request, so a change in UserSession applies from the
            // next call; the path is appended directly, so each path here carries its own leading
            // slash.
            String urlString = UserSession.getInstance().getBaseUrl() + urlPartial;
            String param = null;
            // asJson picks a JSON object body over key=value pairs; both forms come from the same
            // params map.
            if (asJson) {
                param = toJson(params);
            } else {
                param = buildQuery(params);
            }
            if ("GET".equals(method)) {
                // With null or empty params the URL still ends in a question mark, for example
                // /api/product/myapply? for getMyApplies.
                urlString += "?" + param;
            }

            URL url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Connect timeout is 60 s and read timeout 30 s; a timeout throws, is caught below and
            // the method returns null.
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setRequestMethod(method);
            if (headers != null) {
                for (String key : headers.keySet()) {
                    httpURLConnection.setRequestProperty(key, headers.get(key));
                }
            }
            if ("POST".equals(method)) {
                // The body is written with the platform default charset, and no Content-Type
                // header is set unless the caller passes one in headers.
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                httpURLConnection.getOutputStream().write(param.getBytes());
                httpURLConnection.getOutputStream().flush();
            }
            // connect is ignored once getOutputStream has opened the connection; getResponseCode
            // sends the request in either case.
            httpURLConnection.connect();
            int code = httpURLConnection.getResponseCode();
            // Non-200 responses are still read from the error stream, so a server error body
            // reaches the caller as text and is judged by its code member; when the error stream
            // is null the read throws and the method returns null.
            if (code == 200) {
                inputStream = httpURLConnection.getInputStream();
            } else {
                inputStream = httpURLConnection.getErrorStream();
            }
            outputStream = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int len = 0;
            // Copies the body in 4 KB chunks until read reports the end of the stream.
            while ((len = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, len);
                outputStream.flush();
            }
            // The bytes are decoded with the platform default charset.
            return new String(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally runs on every path, including the early return above.
            NsIOUtil.closeIn(inputStream);
            NsIOUtil.closeOut(outputStream);
        }
        // Null stands for any failure here: bad URL, network error, timeout or unreadable body;
        // every processor turns it into the internal-error message.
        return null;
    }

    /**
     * Json格式输出
     */
    private static final String toJson(Map<String, String> params) {
        return DataWrapperJson.toJsonString(params);
    }

    /**
     * Map转Url参数
     */
    private static final String buildQuery(Map<String, String> params) {
        // Pairs are joined with &, and only values are URL-encoded; {page=1, length=100} gives
        // page=1&length=100, in HashMap iteration order, so parameter order is not fixed.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // String.valueOf turns a null value into the text null, so a missing session token
                // or channel is sent as that word, not left out.
                sb.append(key).append("=").append(NsUtils.urlEncode(String.valueOf(params.get(key))));
            }
        }
        return sb.toString();
    }

    /**
     * 加密算法(MD5)
     */
    private static String md5(String input) {

        /** 用来将字节转换成 16 进制表示的字符 */
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        // The result is 32 upper-case hex characters for the 16-byte digest, or null if hashing
        // fails, including for null input, which throws on getBytes and is caught.
        String resultString = null;
        try {
            // getBytes uses the platform default charset, so non-ASCII passwords hash according to
            // that charset.
            byte[] bytes = input.getBytes();

            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(bytes);

            byte[] results = md.digest();

            int j = results.length;
            char result_str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = results[i];
                // The & 0xf after the unsigned shift drops sign-extended bits: byte -1 (0xFF)
                // becomes int 0xFFFFFFFF, shifts to 0x0FFFFFFF, masks to 15, and together with the
                // low nibble gives FF.
                result_str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
                result_str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }
            resultString = new String(result_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

    //******************************************************
    // Public Methods
    //******************************************************

    /**
     * 预加载产品配置
     */
    public static void loadProductConfig() {
        // Runs at once in the background and writes into UserSession instead of reporting to a
        // listener; the processor always returns null.
        RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                try {
                    // The cached config is applied first, so a config is in place even if the
                    // fetch below fails or times out.
                    String configCache = UserSession.getInstance().getConfigJson();
                    if (!StringUtils.isEmpty(configCache)) {
                        ProductConfig cached = ResponseParser.parseProductConfig(configCache);
                        UserSession.getInstance().saveProductConfig(null, cached);
                    }

                    // No params are passed, so the GET URL ends in a bare question mark.
                    String configJson = fetchProductConfig("/api/product/config");
                    if (ResponseParser.isSuccess(configJson)) {
                        ProductConfig config = ResponseParser.parseProductConfig(configJson);
                        // Only a successful response replaces the cached JSON and the parsed
                        // config; failures and exceptions are swallowed and the cached copy stays.
                        UserSession.getInstance().saveProductConfig(configJson, config);
                    }
                } catch (Exception ignored) {
                }
                return null;
            }
        }).execute();
    }

    /**
     * 获取产品配置
     */
    private static String fetchProductConfig(String configUrl) {
        // GET with no headers and no parameters.
        return sendRequest("GET", configUrl, null, null, false);
    }

    /**
     * 检查新版本
     *
     * @param myVersion 当前版本
     */
    public static RxAsyncTask checkNewVersion(final int myVersion, final String regChannel) {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                // A null regChannel is sent as the text null by buildQuery.
                Map<String, String> urlParam = new HashMap<>();
                urlParam.put("client", "android");
                urlParam.put("version", String.valueOf(myVersion));
                urlParam.put("channelNum", regChannel);
                String resultJson = sendGet("/api/version/hasNew", null, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        // A version that fails to parse is still wrapped as success with a null
                        // payload.
                        VersionBean versionBean = ResponseParser.parseVersion(resultJson);
                        return TransferObject.success(versionBean);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 获取产品分类列表
     */
    public static RxAsyncTask getProductList(final List<ProductConfig.ParamClassify> classifyList) {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> urlParam = new HashMap<>();
                // Asks for the first page of up to 100 products in one request.
                urlParam.put("page", "1");
                urlParam.put("length", "100");
                // Each classification adds one parameter named by its key, holding the values of
                // its sub items joined by commas; a key type with item values 1 and 3 adds
                // type=1,3 with the comma encoded. A classification with no sub items adds
                // nothing, and a key equal to page or length replaces that default.
                if (classifyList != null) {
                    for (ProductConfig.ParamClassify classify : classifyList) {
                        StringBuilder subBuilder = new StringBuilder();
                        for (ProductConfig.ParamItem param : classify.getSub()) {
                            if (subBuilder.length() > 0) {
                                subBuilder.append(",");
                            }
                            subBuilder.append(param.getValue());
                        }
                        if (subBuilder.length() > 0) {
                            urlParam.put(classify.getKey(), subBuilder.toString());
                        }
                    }
                }

                String resultJson = sendGet("/api/product/list", null, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        ArrayList<ProductEntity> productEntities = ResponseParser.parseProducts(resultJson);
                        return TransferObject.success(productEntities);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 获取广告轮播列表
     */
    public static RxAsyncTask getBannerList() {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> urlParam = new HashMap<>();
                // Asks for at most 10 banners.
                urlParam.put("size", "10");
                String resultJson = sendGet("/api/banner/list", null, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        ArrayList<BannerEntity> bannerEntities = ResponseParser.parseBanners(resultJson);
                        return TransferObject.success(bannerEntities);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 绑定用户(向服务器发送ClientId)
     *
     * @param clientId 设备Id
     */
    public static RxAsyncTask saveUserDevice(final String clientId) {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                // The headers map stays empty, so the token travels as a body parameter here,
                // unlike applyProduct and getMyApplies, which send it as a header.
                Map<String, String> headers = new HashMap<>();
                Map<String, String> urlParam = new HashMap<>();
                urlParam.put("token", UserSession.getInstance().getToken());
                urlParam.put("clientId", clientId);
                urlParam.put("userId", UserSession.getInstance().getUserId());

                String resultJson = sendPost("/api/userDevice/save", headers, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        return TransferObject.success(true);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 用户注销
     */
    public static RxAsyncTask logout() {
        // The user id is read when the task is built, not when it runs, so a session change
        // between building and running does not affect this request.
        final String userId = UserSession.getInstance().getUserId();
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> urlParam = new HashMap<>();
                urlParam.put("userId", userId);
                String resultJson = sendPost("/api/logout", null, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        return TransferObject.success(true);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 获取产品详情
     *
     * @param productId 产品ID
     */
    public static RxAsyncTask getProductDetail(final int productId) {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> urlParam = new HashMap<>();
                urlParam.put("id", String.valueOf(productId));
                // The product id is sent as a form body, although the call only reads data.
                String resultJson = sendPost("/api/product/detail", null, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        ProductEntity productEntity = ResponseParser.parseProductDetail(resultJson);
                        return TransferObject.success(productEntity);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 用户登录
     *
     * @param username  手机号码
     * @param password  密码
     * @param loginType 为1时密码先做MD5再提交
     */
    public static RxAsyncTask login(final String username, final String password, final int loginType) {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> urlParam = new HashMap<>();
                urlParam.put("phone", username);
                // loginType 1 sends the MD5 hex of the password; any other value sends the
                // password as given.
                urlParam.put("password", loginType == 1 ? md5(password) : password);
                urlParam.put("platform", "Android");
                urlParam.put("regChannel", PonyApplication.getChannel());

                String resultJson = sendPost("/api/login", null, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        // parseUserResult checks the code again and maps the data part; the server
                        // msg becomes the error if the user cannot be parsed.
                        UserEntity userEntity = ResponseParser.parseUserResult(resultJson);
                        if (userEntity != null) {
                            // The session is updated before the result is returned, so listeners
                            // see the logged-in user already stored.
                            UserSession.getInstance().saveUser(userEntity);
                            return TransferObject.success(userEntity);
                        }
                        return TransferObject.error(ResponseParser.getMessage(resultJson));
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 忘记密码
     *
     * @param phone    　 手机号码
     * @param password 　新的密码
     * @param smsCode  　短信验证码
     */
    public static RxAsyncTask findPassword(final String phone, final String password, final String smsCode) {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> urlParam = new HashMap<>();
                urlParam.put("phone", phone);
                // The new password is always hashed, matching login with loginType 1.
                urlParam.put("password", md5(password));
                urlParam.put("smsCode", smsCode);
                String resultJson = sendPost("/api/findPwd", null, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        return TransferObject.success(true);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 用户注册
     *
     * @param phone    　 手机号码
     * @param password 　密码
     * @param smsCode  　短信验证码
     */
    public static RxAsyncTask register(final String phone, final String password, final String smsCode) {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> urlParam = new HashMap<>();
                urlParam.put("phone", phone);
                urlParam.put("password", md5(password));
                urlParam.put("smsCode", smsCode);
                urlParam.put("regChannel", PonyApplication.getChannel());
                urlParam.put("platform", "Android");

                RegionEntity regionEntity = null;
                if (regionEntity != null) {
                    urlParam.put("cityId", regionEntity.getSudai());
                    urlParam.put("cityValue", regionEntity.getName());
                }

                String resultJson = sendPost("/api/reg", null, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        // Unlike login, the parsed user is not saved to the session and may be
                        // null inside a success result.
                        UserEntity userEntity = ResponseParser.parseUserResult(resultJson);
                        return TransferObject.success(userEntity);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 获取开机页
     */
    public static RxAsyncTask getStartPageList() {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> urlParam = new HashMap<>();
                // Asks for at most 10 start pages, parsed as advert entities.
                urlParam.put("size", "10");
                String resultJson = sendGet("/api/startpage/list", null, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        ArrayList<AdvertEntity> adverts = ResponseParser.parseAdverts(resultJson);
                        return TransferObject.success(adverts);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 申请产品
     */
    public static RxAsyncTask applyProduct(final int productId) {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> headers = new HashMap<>();
                Map<String, String> urlParam = new HashMap<>();
                // The token goes in a request header while product id and user id go in the query
                // string.
                headers.put("token", UserSession.getInstance().getToken());
                urlParam.put("productId", String.valueOf(productId));
                urlParam.put("userId", UserSession.getInstance().getUserId());

                String resultJson = sendGet("/api/product/apply", headers, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        return TransferObject.success(true);
                    }
                    // A failed response returns ApiErrorResult, which keeps the server's numeric
                    // code in arg1 as well as its msg in obj; the other methods keep only msg.
                    return ApiErrorResult.fromError(resultJson);
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 获取最新的申请记录
     */
    public static RxAsyncTask getLatestApplies() {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> urlParam = new HashMap<>();
                // Asks for the 10 most recent applications.
                urlParam.put("length", String.valueOf(10));

                String resultJson = sendGet("/api/product/apply/latest", null, urlParam);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        ArrayList<LatestEntity> latestList = ResponseParser.parseLatestApplies(resultJson);
                        return TransferObject.success(latestList);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }

    /**
     * 获取我的申请记录
     */
    public static RxAsyncTask getMyApplies() {
        return RxAsyncTask.builder().setDataProcessor(new DataProcessor() {
            @Override
            public Object onProcessor() {
                Map<String, String> headers = new HashMap<>();
                // Token and user id travel only as headers; with null params the query string is
                // empty.
                headers.put("token", UserSession.getInstance().getToken());
                headers.put("userId", UserSession.getInstance().getUserId());

                String resultJson = sendGet("/api/product/myapply", headers, null);
                if (resultJson != null) {
                    if (ResponseParser.isSuccess(resultJson)) {
                        // A list that fails to parse still comes back as success with a null
                        // payload.
                        ArrayList<ApplyRecordEntity> records = ResponseParser.parseApplyRecords(resultJson);
                        return TransferObject.success(records);
                    }
                    return TransferObject.error(ResponseParser.getMessage(resultJson));
                }
                return TransferObject.error("服务器内部错误");
            }
        });
    }
}
