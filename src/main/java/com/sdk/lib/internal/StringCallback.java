/*
 * Adapts the HTTP callback base class to deliver the raw response body as a String. All failures
 * are passed to the abstract onFailure as BasicException. parseNetworkResponse returns readBody's
 * string, which the library passes to onResponse, and onResponse forwards it to onStringResponse
 * for subclasses to override.
 */
package com.sdk.lib.internal;

import android.text.TextUtils;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Response;
import com.s1.lib.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class StringCallback extends Callback {
    public static final String TAG = "CasualGsonCallBack";
    protected Gson gson;//进行响应结果的对应Java模型的转换类
    public Type type;//需要转换的Java模型的type
    private long timestamp;

    /**
     * The cast holds because parseNetworkResponse produces only the String returned by readBody.
     */
    public void onResponse(Object t, int id) {
        onStringResponse((String) t);
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws BasicException, IOException {
        return readBody(response);
    }

    //重写失败时的方法，转换后抛给子类
    @Override
    public void onErrorOld(Call call, Exception e, int id, int errorCode) {
        LogUtil.e(TAG, "onErrorOld:" + errorCode);
        BasicException error = null;
        if (e instanceof BasicException) {
            error = (BasicException) e;
        } else {
            error = new BasicException(errorCode, e.getMessage(), null);
        }
        LogUtil.e(TAG, "Code:" + errorCode + " ,error:" + error);
        onFailure(error);
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    /**
     * An empty body throws code -10000 with the body attached, so an empty reply is reported as an
     * error rather than as a response.
     */
    public String readBody(Response response) throws BasicException, IOException {
        String body = response.body().string();
        LogUtil.e(TAG, "body:" + body);
        if (TextUtils.isEmpty(body)) {
            throw new BasicException(-10000, "服务器返回数据解析错误", body);
        }
        return body;
    }

    public void onStringResponse(String t) {
        LogUtil.e(TAG, "onResponse");
    }

    public abstract void onFailure(BasicException e);
}
