package com.calbedex.v2.odr.internal;

import org.apache.http.Header;

/**
 * AsyncHttpClient 的请求结果：2xx 为成功，其它状态码或连接失败为失败
 */
public abstract class AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
