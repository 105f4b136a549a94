package com.ixlavik.zenvidex.utilities.basic.net.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次网络请求的描述（地址、参数、方法、请求头、重试次数、超时），由
 * {@link com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils#loadHttpRequest} 发出。
 * GET 的参数拼在地址后，POST 的参数以表单提交。
 */
public class HttpRequest {

    public enum Method {
        GET, POST
    }

    private String url;
    private Map<String, String> params = new LinkedHashMap<String, String>();
    private Map<String, String> headers = new LinkedHashMap<String, String>();
    private Method method = Method.GET;
    /** 最多请求次数（网络失败时重试） */
    private int requestMax = 1;
    /** 连接、读取超时，毫秒；0 为默认 */
    private int connTimeOut;
    private int readTimeOut;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest convert(String url, Map<String, ?> params) {
        HttpRequest request = new HttpRequest(url);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                request.params.put(entry.getKey(), value == null ? "" : value.toString());
            }
        }
        return request;
    }

    public HttpRequest method(Method method) {
        this.method = method;
        return this;
    }

    public HttpRequest headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest requestMax(int requestMax) {
        this.requestMax = requestMax;
        return this;
    }

    public HttpRequest connTimeOut(int connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public HttpRequest readTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Method getMethod() {
        return method;
    }

    public int getRequestMax() {
        return requestMax;
    }

    public int getConnTimeOut() {
        return connTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }
}
