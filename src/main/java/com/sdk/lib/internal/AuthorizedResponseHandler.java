/*
 * Handles the HTTP response of the authorization step for a WeixinOAuthMachine. Each body or error
 * goes through HttpClient2.parseResponse and is kept in pendingResult. A ServerError is passed to
 * onFailure, and any other outcome is parsed with parseAuthorizedResponse and passed to onSuccess.
 */
package com.sdk.lib.internal;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;

final class AuthorizedResponseHandler extends BaseCallback {
    /**
     * Machine whose pendingResult holds the last parsed outcome of this step.
     */
    final OAuthMachineFactory.WeixinOAuthMachine target;
    final OAuthMachine.ResultCallback callback;

    AuthorizedResponseHandler(OAuthMachineFactory.WeixinOAuthMachine target, OAuthMachine.ResultCallback callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response, int flag) {
        final String result = (String) response;
        handleBody(result);
    }

    @Override
    public void onError(BasicException basicException) {
        // The failure keeps the exception's code and description so the callback gets a parsed
        // error object.
        target.pendingResult = HttpClient2.parseResponse(basicException.getCode(), basicException.getDesc(), null);
        callback.onFailure(target.pendingResult);
    }

    @Override
    public void handleBody(String body) {
        // A delivered body is treated as status 200; success here only means parseResponse
        // reported no server error, and the token fields are then taken from the raw body.
        target.pendingResult = HttpClient2.parseResponse(200, body, null);

        if (target.pendingResult instanceof ServerError) {
            callback.onFailure(target.pendingResult);
        } else {
            // 响应成功，第二步
            callback.onSuccess(OAuthMachine.parseAuthorizedResponse(body));
        }
    }
}
