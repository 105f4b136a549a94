/*
 * Receives the result of an UploadFileTask multipart post. The body is read as a string, logged
 * and passed to the task's callback. A failure becomes a ServerError carrying the exception's code
 * and description.
 */
package com.sdk.lib.internal;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import okhttp3.Response;
import com.s1.lib.utils.LogUtil;

import java.io.IOException;

final class UploadCallback extends BaseCallback {

    final UploadFileTask owner;

    UploadCallback(UploadFileTask uploadFileTask) {
        this.owner = uploadFileTask;
    }

    @Override
    public final void onResponse(Object response, int id) {
        onSuccess((String) response);
    }

    @Override
    public final Object parseNetworkResponse(Response response, int id) throws IOException {
        return parseBody(response);
    }

    @Override
    public final void onFailure(BasicException e) {
        ServerError err = new ServerError();
        err.err_code = e.getCode().intValue();
        err.err_detail = e.getDesc();
        // The callback is called directly rather than posted to the main handler, so it runs on
        // the thread that delivers this failure.
        this.owner.callback.onFail(err);
    }

    @Override
    public final String parseBody(Response response) throws IOException {
        // string() reads the whole body into memory and consumes it, so the body cannot be read
        // again.
        String body = response.body().string();
        LogUtil.e("CasualGsonCallBack", "body:" + body);
        return body;
    }

    @Override
    public final void onSuccess(String resp) {
        this.owner.callback.onSuccess(resp);
    }
}
