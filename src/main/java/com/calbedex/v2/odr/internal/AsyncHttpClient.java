package com.calbedex.v2.odr.internal;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 异步 HTTP 客户端：请求在线程池中执行，结果在请求线程回调
 */
public class AsyncHttpClient {
    private static final String DEFAULT_CONTENT_TYPE = "text/plain;charset=utf-8";

    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();
    private final List<Future<?>> requests = new ArrayList<Future<?>>();
    private int timeout = 10 * 1000;

    public AsyncHttpClient(Context context) {
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addHeader(String header, String value) {
        synchronized (clientHeaderMap) {
            clientHeaderMap.put(header, value);
        }
    }

    public void removeAllHeaders() {
        synchronized (clientHeaderMap) {
            clientHeaderMap.clear();
        }
    }

    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        synchronized (requests) {
            for (Future<?> request : requests) {
                request.cancel(mayInterruptIfRunning);
            }
            requests.clear();
        }
    }

    public void get(String url, DSRequestParams params, AsyncHttpResponseHandler handler) {
        get(url, null, params == null ? null : params.toString(), handler);
    }

    public void get(String url, String params, AsyncHttpResponseHandler handler) {
        get(url, null, params, handler);
    }

    public void get(String url, Header[] headers, String params, AsyncHttpResponseHandler handler) {
        String fullUrl = TextUtils.isEmpty(params) ? url : url + (url.contains("?") ? "&" : "?") + params;
        sendRequest("GET", fullUrl, headers, null, null, handler);
    }

    public void post(String url, String params, AsyncHttpResponseHandler handler) {
        post(null, url, null, params, null, handler);
    }

    public void post(Context context, String url, Header[] headers, String params, String contentType,
            AsyncHttpResponseHandler handler) {
        sendRequest("POST", url, headers, params == null ? "" : params,
                contentType == null ? DEFAULT_CONTENT_TYPE : contentType, handler);
    }

    private void sendRequest(final String method, final String url, final Header[] headers, final String body,
            final String contentType, final AsyncHttpResponseHandler handler) {
        final Map<String, String> requestHeaders;
        synchronized (clientHeaderMap) {
            requestHeaders = new LinkedHashMap<String, String>(clientHeaderMap);
        }
        if (headers != null) {
            for (Header header : headers) {
                if (header != null) {
                    requestHeaders.put(header.getName(), header.getValue());
                }
            }
        }
        Future<?> future = threadPool.submit(new Runnable() {
            @Override
            public void run() {
                execute(method, url, requestHeaders, body, contentType, handler);
            }
        });
        synchronized (requests) {
            for (Iterator<Future<?>> it = requests.iterator(); it.hasNext(); ) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            requests.add(future);
        }
    }

    private void execute(String method, String url, Map<String, String> requestHeaders, String body,
            String contentType, AsyncHttpResponseHandler handler) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int statusCode = connection.getResponseCode();
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] responseBody = readAll(in);
            List<Header> responseHeaders = new ArrayList<Header>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    responseHeaders.add(new BasicHeader(entry.getKey(), entry.getValue().get(0)));
                }
            }
            Header[] headerArray = responseHeaders.toArray(new Header[0]);
            if (statusCode >= 200 && statusCode < 300) {
                handler.onSuccess(statusCode, headerArray, responseBody);
            } else {
                handler.onFailure(statusCode, headerArray, responseBody, null);
            }
        } catch (Exception e) {
            handler.onFailure(0, null, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
