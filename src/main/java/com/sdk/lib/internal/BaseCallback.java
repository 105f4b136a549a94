package com.sdk.lib.internal;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;

import java.io.IOException;

import okhttp3.Response;

/**
 * 文本响应回调：失败交给 onError，成功由子类在 onResponse 中交给 onSuccess 或 handleBody
 */
public abstract class BaseCallback extends StringCallback {

    @Override
    public void onFailure(BasicException e) {
        onError(e);
    }

    public void onError(BasicException e) {
    }

    public void onSuccess(String body) {
    }

    public void handleBody(String body) {
    }

    public String parseBody(Response response) throws BasicException, IOException {
        return readBody(response);
    }
}
