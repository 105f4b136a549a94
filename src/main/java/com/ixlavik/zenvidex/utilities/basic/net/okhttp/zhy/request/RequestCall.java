package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.callback.Callback;

/**
 * 对 OkHttpRequest 的一次调用：execute 异步发出，结果在主线程回调。
 */
public class RequestCall {

    private OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(okHttpRequest.generateRequest(), 0, 0, 1, callback, okHttpRequest.getId());
    }
}
