package com.sdk.lib.internal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.app.lib.config.SdkConfig;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.HttpRequest;
import com.s1.lib.net.NetRequest;
import com.s1.lib.net.NetResponse;
import com.s1.lib.net.OAuthUtil;
import com.s1.lib.net.RequestBody;
import com.s1.lib.net.RequestHandler;
import com.s1.lib.net.RetryStrategy;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.StreamUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK 的 HTTP 客户端：按 flags 选择服务器地址、附加设备标识与 OAuth 签名，在后台线程执行，
 * 把响应解析为对象或 {@link ServerError} 后回调到主线程。
 * <p>
 * flags：0x1 附加访问令牌签名；0x10 安全服务器；0x1000 业务服务器；0x100000 支付服务器（否则为 feed 服务器）；
 * 0x1000000 不附加 udid/nudid。
 */
public final class HttpClient2 {
    private static final String TAG = "HttpClient";

    private static final int FLAG_SIGNED = 0x1;
    private static final int FLAG_SECURE = 0x10;
    private static final int FLAG_SERVICE = 0x1000;
    private static final int FLAG_PAYMENT = 0x100000;
    private static final int FLAG_NO_DEVICE_ID = 0x1000000;

    public static final ServerError defaultError = ResponseWrapper2.IO_ERROR;
    public static final ServerError ERROR_INVALID_RESPONSE = ResponseWrapper2.JSON_ERROR;
    public static final ServerError DATA_ERROR = ResponseWrapper2.DATA_ERROR;

    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static final HttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager());
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 8, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new RejectedTaskLogger());

    private HttpClient2() {
    }

    /** 执行请求所用的 Apache HttpClient */
    public static HttpClient getInstance() {
        return client;
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static boolean isNetworkAvailable() {
        return DeviceInfo.isNetworkAvailable(RemoteConfig.getInstance().getContext());
    }

    /** 发起请求，结果在主线程回调 */
    public static void request(String method, String path, Map<String, ?> params, int flags, Class<?> type,
            ServerCallback callback) {
        requestWithTimeout(method, path, params, flags, type, 0L, callback);
    }

    /** 发起请求（指定超时，毫秒；0 为默认），结果在主线程回调 */
    public static void requestWithTimeout(final String method, final String path, final Map<String, ?> params,
            final int flags, final Class<?> type, final long timeout, final ServerCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = execute(method, path, params, flags, type, timeout);
                if (result instanceof ServerError
                        && AddressManager.refreshAddress(RemoteConfig.getInstance().getContext(), (ServerError) result)) {
                    result = execute(method, path, params, flags, type, timeout);
                }
                deliver(callback, result);
            }
        });
    }

    /** 以表单提交，不附加设备标识 */
    public static void requestForm(String method, String path, HashMap params, int flags, ServerCallback callback) {
        executor.execute(new ParamRequestTask(method, RequestBuilder.buildUrl(path, flags), flags, null,
                (String) RemoteConfig.getInstance().get("user_agent"), params, null, callback));
    }

    /** 上传数据文件（字段 image，文件名取参数 keyname） */
    public static void upload(byte[] data, String path, int flags, HashMap params, ServerCallback callback) {
        executor.execute(new UploadFileTask(params, data, path, flags, callback));
    }

    /** 同步下载图片：成功返回 Bitmap，失败返回 ServerError */
    public static Object loadBitmap(String url) {
        RequestBuilder builder = new RequestBuilder();
        builder.setMethod("GET");
        builder.setUrl(url);
        builder.setFlags(FLAG_NO_DEVICE_ID);
        return new ResponseWrapper2(builder.build().execute(client)).decodeBitmap();
    }

    /** 把状态码与响应文本解析成对象（type 为 null 时为文本）或 ServerError */
    public static Object parseResponse(int code, String body, Class<?> type) {
        NetResponse response = new NetResponse(null);
        response.stateCode = code;
        response.result = new ByteArrayInputStream(body == null ? new byte[0] : body.getBytes());
        return new ResponseWrapper2(response).parseResult(type);
    }

    static Object execute(String method, String path, Map<String, ?> params, int flags, Class<?> type, long timeout) {
        RequestBuilder builder = new RequestBuilder();
        builder.setMethod(method);
        builder.setUrl(RequestBuilder.buildUrl(path, flags));
        builder.setFlags(flags);
        builder.setParams(params == null ? null : new HashMap<String, Object>(params));
        if (timeout > 0) {
            builder.setTimeout(timeout);
        }
        return new ResponseWrapper2(builder.build().execute(client)).parseResult(type);
    }

    static void deliver(final ServerCallback callback, final Object result) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof ServerError) {
                    callback.onFail((ServerError) result);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** 访问令牌的 OAuth 签名头 */
    public static String getAuthorization(String url, int flags, String method) {
        RemoteConfig config = RemoteConfig.getInstance();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oauth_consumer_key", config.getConsumerKey());
        params.put("oauth_token", config.getToken());
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", OAuthUtil.getTimestamp());
        params.put("oauth_nonce", OAuthUtil.getNonce());
        params.put("oauth_version", "1.0");
        try {
            return OAuthUtil.sign(method, url, params, config.getConsumerSecret(), config.getTokenSecret());
        } catch (Exception e) {
            LogUtil.e(TAG, "sign failed: " + e);
            return "";
        }
    }

    /** okhttp 请求：地址按 flags 补全，附加设备标识与签名 */
    static HttpRequest buildRequest(String url, String method, HashMap params, int flags, int timeout) {
        String fullUrl = RequestBuilder.buildUrl(url, flags);
        HashMap<String, Object> values = params == null ? new HashMap<String, Object>()
                : new HashMap<String, Object>(params);
        if ((flags & FLAG_NO_DEVICE_ID) == 0) {
            values.put("udid", RemoteConfig.getInstance().getUdid());
            values.put("nudid", RemoteConfig.getInstance().getNudid());
        }
        HttpRequest request = HttpRequest.convert(fullUrl, values)
                .method("POST".equalsIgnoreCase(method) ? HttpRequest.Method.POST : HttpRequest.Method.GET)
                .connTimeOut(timeout).readTimeOut(timeout);
        if ((flags & FLAG_SIGNED) != 0 && RemoteConfig.getInstance().isEnabled()) {
            request.addHeader("Authorization", getAuthorization(fullUrl, flags, method));
        }
        return request;
    }

    /** HMAC-SHA1 签名（Base64） */
    static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    static String buildNonceAuthorization(int nonce, String signature) {
        return "SkyNet SkyNet_Nonce=\"" + nonce + "\", SkyNet_Signature=\"" + signature + "\"";
    }

    /** 把数据写到外部存储根目录下的文件 */
    static void saveFile(byte[] data, String name) {
        try {
            StreamUtil.writeBytes(new File(Environment.getExternalStorageDirectory(), name), data);
        } catch (Exception e) {
            LogUtil.e(TAG, "save " + name + " failed: " + e);
        }
    }

    /**
     * 请求构造器
     */
    public static final class RequestBuilder {
        RequestHandler handler;
        String method = "GET";
        String url;
        int flags;
        HashMap params;
        Map<String, String> headers = new LinkedHashMap<String, String>();
        boolean customTimeout;
        long timeout;
        String contentType;
        byte[] body;
        String contentEncoding;
        RetryStrategy retryPolicy;

        /** 相对路径按 flags 补全服务器地址，完整地址原样返回 */
        public static String buildUrl(String path, int flags) {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                return path;
            }
            String base;
            if ((flags & FLAG_PAYMENT) != 0) {
                base = SdkConfig.paymentUrl;
            } else if ((flags & FLAG_SECURE) != 0) {
                base = SdkConfig.secureUrl;
            } else if ((flags & FLAG_SERVICE) != 0) {
                base = SdkConfig.serviceUrl;
            } else {
                base = SdkConfig.feedUrl;
            }
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            return base.endsWith("/") ? base + path : base + "/" + path;
        }

        public RequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public RequestBuilder setParams(HashMap params) {
            this.params = params;
            return this;
        }

        public RequestBuilder setTimeout(long timeout) {
            this.customTimeout = true;
            this.timeout = timeout;
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** 以 multipart/form-data 上传一个文件字段 */
        public RequestBuilder addFile(String fieldName, byte[] data) {
            String boundary = "----SkyNet" + System.currentTimeMillis();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fieldName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                out.write(data);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            } catch (Exception e) {
                LogUtil.e(TAG, "addFile failed: " + e);
            }
            this.body = out.toByteArray();
            this.contentType = "multipart/form-data; boundary=" + boundary;
            return this;
        }

        public RequestBuilder setBody(RequestBody requestBody) {
            if (requestBody != null) {
                this.body = requestBody.content;
                this.contentType = requestBody.contentType;
            }
            return this;
        }

        public RequestBuilder setRetryPolicy(RetryStrategy policy) {
            this.retryPolicy = policy;
            return this;
        }

        public NetRequest build() {
            NetRequest request;
            if ("POST".equalsIgnoreCase(method)) {
                request = new ApiPostRequest(this);
            } else if ("HEAD".equalsIgnoreCase(method)) {
                request = new ApiHeadRequest(this);
            } else {
                request = new ApiGetRequest(this);
            }
            request.setRetryStrategy(retryPolicy);
            return request;
        }
    }

    /**
     * 请求基类：参数作为查询串（HEAD）；可附加 User-Agent 与访问令牌签名
     */
    public abstract static class BaseRequest extends NetRequest {

        protected RequestHandler getHandler() {
            return null;
        }

        protected int getFlags() {
            return 0;
        }

        protected HashMap<String, ?> getParams() {
            return null;
        }

        protected boolean isEnabled() {
            return false;
        }

        protected String getToken() {
            return null;
        }

        protected String getContentType() {
            return null;
        }

        protected byte[] getBody() {
            return null;
        }

        protected String getContentEncoding() {
            return "UTF-8";
        }

        protected String getMethod() {
            return "HEAD";
        }

        protected HttpUriRequest newRequest(String url) {
            return new HttpHead(url);
        }

        protected void applyHeaders(HttpClient client, HttpUriRequest request) {
            Object userAgent = RemoteConfig.getInstance().get("user_agent");
            if (userAgent != null) {
                request.setHeader("User-Agent", userAgent.toString());
            }
            if ((getFlags() & FLAG_SIGNED) != 0 && isEnabled() && !TextUtils.isEmpty(getToken())) {
                request.setHeader("Authorization", getAuthorization(request.getURI().toString(), getFlags(), getMethod()));
            }
        }

        @Override
        protected HttpUriRequest createHttpRequest(HttpClient client) {
            HttpUriRequest request = newRequest(withQuery(getUrl(), getParams()));
            applyHeaders(client, request);
            return request;
        }

        static String withQuery(String url, Map<String, ?> params) {
            if (params == null || params.isEmpty()) {
                return url;
            }
            StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            try {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "encode params failed: " + e);
            }
            return sb.toString();
        }
    }

    /** GET 请求 */
    public abstract static class BaseGetRequest extends BaseRequest {

        @Override
        protected String getMethod() {
            return "GET";
        }

        @Override
        protected HttpUriRequest newRequest(String url) {
            return new HttpGet(url);
        }
    }

    /** POST 请求：有请求体时直接发送，否则参数以表单提交 */
    public abstract static class BasePostRequest extends BaseRequest {

        @Override
        protected String getMethod() {
            return "POST";
        }

        @Override
        protected HttpUriRequest createHttpRequest(HttpClient client) {
            HttpPost post = new HttpPost(getUrl());
            try {
                byte[] body = getBody();
                if (body != null) {
                    ByteArrayEntity entity = new ByteArrayEntity(body);
                    entity.setContentType(getContentType());
                    post.setEntity(entity);
                } else if (getParams() != null) {
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    for (Map.Entry<String, ?> e : getParams().entrySet()) {
                        pairs.add(new BasicNameValuePair(e.getKey(),
                                e.getValue() == null ? "" : e.getValue().toString()));
                    }
                    post.setEntity(new UrlEncodedFormEntity(pairs, getContentEncoding()));
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "build post entity failed: " + e);
            }
            applyHeaders(client, post);
            return post;
        }
    }
}
