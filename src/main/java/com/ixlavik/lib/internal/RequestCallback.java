package com.ixlavik.lib.internal;

/**
 * 异步请求的结果回调, 在主线程回调
 */
public interface RequestCallback {

    void onSuccess(Object result);

    void onFail(ServerError error);
}
