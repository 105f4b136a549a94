package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求结果回调（okhttputils），在主线程回调。失败时先回调 onError，再回调 onErrorOld
 * （带 HTTP 状态码，网络连接失败为 -200）。
 */
public abstract class Callback<T> {

    /** 在后台线程解析 2xx 的响应；抛出的异常按失败回调 */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public void onErrorOld(Call call, Exception e, int id, int httpCode) {
    }

    public abstract void onResponse(T response, int id);
}
