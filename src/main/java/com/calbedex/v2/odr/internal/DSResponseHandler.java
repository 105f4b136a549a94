package com.calbedex.v2.odr.internal;

/**
 * 请求结果（响应体为文本）
 */
public interface DSResponseHandler {
    void onSuccess(int statusCode, String response);

    void onFailure(int statusCode, String response);
}
