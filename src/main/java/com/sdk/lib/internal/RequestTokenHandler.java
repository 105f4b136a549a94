/*
 * Turns the request-token HTTP response into a ResultCallback call. The body or the transport
 * error goes through HttpClient2.parseResponse into the machine's result field. A ServerError is
 * passed to onFailure; otherwise parseRequestToken extracts token and secret from the raw body for
 * onSuccess.
 */
package com.sdk.lib.internal;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.s1.lib.utils.LogUtil;

final class RequestTokenHandler extends BaseCallback {
    final OAuthMachineFactory.BaseOAuthMachine target;
    final OAuthMachine.ResultCallback callback;

    RequestTokenHandler(OAuthMachineFactory.BaseOAuthMachine baseOAuthMachine, OAuthMachine.ResultCallback callback) {
        this.target = baseOAuthMachine;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object rspBody, int flag) {
        final String content = (String) rspBody;
        handleBody(content);
    }

    @Override
    public final void onError(BasicException basicException) {
        // The exception's code and description let parseResponse build the failure object given to
        // the callback.
        target.result = HttpClient2.parseResponse(basicException.getCode(), basicException.getDesc(), null);
        callback.onFailure(target.result);
    }

    @Override
    public final void handleBody(String body) {
        // A delivered body is treated as status 200; only a ServerError result counts as failure.
        target.result = HttpClient2.parseResponse(200, body, null);

        if (target.result instanceof ServerError) {
            LogUtil.d("CasualGsonCallBack", "onf");
            callback.onFailure(target.result);
        } else {
            // 响应成功
            callback.onSuccess(OAuthMachine.parseRequestToken(body));
        }
    }
}
