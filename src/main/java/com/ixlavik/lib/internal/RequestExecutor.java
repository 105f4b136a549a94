package com.ixlavik.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixlavik.lib.request.RequestResult;
import com.ixlavik.lib.transport.Transport;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 支付服务器请求: 路径相对于配置项 payment_url, 参数按方法放入查询串或表单
 */
public final class RequestExecutor {

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestExecutor() {
    }

    /** 一次请求的全部设置 */
    public static final class RequestConfig {
        public Transport transport;
        public String url;
        public HashMap<String, String> headers = new HashMap<String, String>();
        public int flags;
        public HashMap<String, Object> params;
        public boolean useCustomTimeout;
        public long customTimeout;
        public String contentType;
        public byte[] body;
        public String encoding;
    }

    public abstract static class BaseRequestParams {

        protected abstract Transport getTransport();

        protected abstract String getUrl();

        protected abstract int getFlags();

        protected abstract HashMap<String, ?> getParams();

        protected abstract boolean isTokenReady();

        protected abstract String getUserAgent();

        protected void prepareRequest(HttpClient httpClient, HttpUriRequest httpReq) {
            String agent = getUserAgent();
            if (!TextUtils.isEmpty(agent)) {
                httpReq.setHeader("User-Agent", agent);
            }
            if (isTokenReady()) {
                IxlavikCache cache = IxlavikCache.get();
                httpReq.setHeader("Authorization", "OAuth oauth_consumer_key=\"" + cache.get("consumer_key")
                        + "\", oauth_token=\"" + cache.get("access_token") + "\"");
            }
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), (int) getTimeoutMillis());
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), (int) getTimeoutMillis());
        }

        protected long getTimeoutMillis() {
            return 15000L;
        }

        HttpUriRequest createRequest(final String method) throws Exception {
            HttpRequestBase request = new HttpRequestBase() {
                @Override
                public String getMethod() {
                    return method;
                }
            };
            request.setURI(URI.create(withQuery(getUrl(), getParams())));
            return request;
        }
    }

    public abstract static class GetRequestParams extends BaseRequestParams {

        @Override
        HttpUriRequest createRequest(String method) {
            return new HttpGet(withQuery(getUrl(), getParams()));
        }
    }

    public abstract static class PostRequestParams extends BaseRequestParams {

        protected String getContentType() {
            return "application/x-www-form-urlencoded";
        }

        protected byte[] getBody() {
            return null;
        }

        protected String getEncoding() {
            return "UTF-8";
        }

        @Override
        HttpUriRequest createRequest(String method) throws Exception {
            HttpPost post = new HttpPost(getUrl());
            byte[] body = getBody();
            if (body == null) {
                body = encode(getParams()).getBytes(getEncoding());
            }
            ByteArrayEntity entity = new ByteArrayEntity(body);
            String type = getContentType() == null ? "application/x-www-form-urlencoded" : getContentType();
            entity.setContentType(type + "; charset=" + getEncoding());
            post.setEntity(entity);
            return post;
        }
    }

    static String encode(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                try {
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return builder.toString();
    }

    static String withQuery(String url, Map<String, ?> params) {
        String query = encode(params);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    static String resolveUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = IxlavikCache.get().getConfig("payment_url");
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }

    /** 阻塞请求, 返回原始结果 */
    public static RequestResult makeBlockRequest(String method, String path, Map params, int flags) {
        RequestConfig config = new RequestConfig();
        config.url = resolveUrl(path);
        config.flags = flags;
        config.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        BaseRequestParams request;
        if ("GET".equalsIgnoreCase(method)) {
            request = new GetRequestHelper(config);
        } else if ("POST".equalsIgnoreCase(method)) {
            request = new PostRequestHelper(config);
        } else {
            request = new BaseRequestHelper(config);
        }
        try {
            HttpClient client = new DefaultHttpClient();
            HttpUriRequest httpReq = request.createRequest(method.toUpperCase());
            request.prepareRequest(client, httpReq);
            HttpResponse response = client.execute(httpReq);
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            return new RequestResult(response.getStatusLine().getStatusCode(), body, null);
        } catch (Exception e) {
            return new RequestResult(-1, null, e);
        }
    }

    /** 阻塞请求, 返回响应体文本、clazz 类型的对象或 {@link ServerError} */
    public static Object makeBlockRequest(String method, String path, Map params, int flags, Class clazz) {
        return new ResponseWrapper(makeBlockRequest(method, path, params, flags)).asObject(clazz);
    }

    /** 后台请求, 结果在主线程回调 */
    public static void makeRequestInBackground(final String method, final String path, final Map params,
                                               final int flags, final Class clazz, final RequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = makeBlockRequest(method, path, params, flags, clazz);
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
        });
    }
}
