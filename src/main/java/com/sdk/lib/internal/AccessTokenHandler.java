/*
 * Connects the HTTP layer to the OAuth callbacks for the access-token request. A response body or
 * a transport error first goes through HttpClient2.parseResponse, and the outcome is kept in the
 * machine's error field. A ServerError is then passed to onFailure; any other outcome lets the raw
 * body be parsed into an AccessToken for onSuccess. onResponse hands off to handleBody, so both
 * delivery paths use the same classification.
 */
package com.sdk.lib.internal;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.s1.lib.utils.LogUtil;

final class AccessTokenHandler extends BaseCallback {
    /**
     * Machine whose error field receives every parsed outcome, error or not, before the callback
     * runs.
     */
    final OAuthMachineFactory.BaseOAuthMachine target;
    final OAuthMachine.ResultCallback callback;

    AccessTokenHandler(OAuthMachineFactory.BaseOAuthMachine baseOAuthMachine, OAuthMachine.ResultCallback callback) {
        target = baseOAuthMachine;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object rspBody, int flag) {
        // The body is expected to be a String; the original note marks this as the third step of
        // the flow.
        final String content = (String) rspBody; // 第三步骤
        handleBody(content);
    }

    @Override
    public final void onError(BasicException basicException) {
        // A transport failure keeps the exception's code and description so parseResponse can
        // build the failure object; the callback only ever sees that parsed object.
        target.error = HttpClient2.parseResponse(basicException.getCode(), basicException.getDesc(), null);
        callback.onFailure(target.error);
    }

    @Override
    public final void handleBody(String body) {
        // A delivered body is classified as if its status were 200; only a ServerError result
        // counts as failure.
        target.error = HttpClient2.parseResponse(200, body, null);

        if (target.error instanceof ServerError) {
            LogUtil.d("CasualGsonCallBack", "onf");
            callback.onFailure(target.error);
        } else {
            LogUtil.d("CasualGsonCallBack", "ons");
            callback.onSuccess(OAuthMachine.parseAccessToken(body));
        }
    }
}
