/*
 * First link of the token chain, created by AuthThread. On success it stores the request token on
 * the machine and, unless shut down, starts the login step with an AuthorizeCallback that points
 * back here; failures are logged.
 */
package com.sdk.lib.internal;

import com.s1.lib.utils.LogUtil;

final class RequestTokenCallback extends OAuthMachine.ResultCallback {
    final AuthThread thread;

    RequestTokenCallback(AuthThread thread) {
        this.thread = thread;
    }

    @Override
    public final void onSuccess(Object requestTokenRet) {
        LogUtil.d("OAuthMachine", "Request success");
        // The token is written before the shutdown check, so it is stored even when the chain
        // stops here.
        thread.machine.requestToken = (OAuthMachine.RequestToken) requestTokenRet;
        if (!thread.machine.shutdown) {
            thread.machine.loginAsync(new AuthorizeCallback(this));
        }
    }

    @Override
    public final void onFailure(Object requestTokenRet) {
        LogUtil.d("OAuthMachine", "Request failed");
        if (thread.machine.listener != null) {
            if (requestTokenRet instanceof ServerError) {
                OAuthMachine.AuthListener listener = thread.machine.listener;
            } else {
                OAuthMachine.AuthListener listener = thread.machine.listener;
                ServerError error = HttpClient2.defaultError;
            }
        }
    }
}
