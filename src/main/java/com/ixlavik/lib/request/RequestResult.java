package com.ixlavik.lib.request;

/**
 * 一次请求的原始结果: http 状态码与响应体, 网络失败时带异常
 */
public final class RequestResult {

    public final int statusCode;
    public final String body;
    public final Exception error;

    public RequestResult(int statusCode, String body, Exception error) {
        this.statusCode = statusCode;
        this.body = body;
        this.error = error;
    }
}
