/*
 * Final link of the asynchronous token chain. It receives the result of requestAccessTokenAsync,
 * which AuthorizeCallback starts, and on success stores it as the machine's access token. It
 * reaches the machine through AuthorizeCallback, then RequestTokenCallback, then AuthThread.
 */
package com.sdk.lib.internal;

final class AccessTokenCallback extends OAuthMachine.ResultCallback {
    /**
     * Link back up the chain; parent.parent.thread.machine is the OAuthMachine whose flow this
     * callback completes.
     */
    final AuthorizeCallback parent;

    AccessTokenCallback(AuthorizeCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Object accessTokenRet) {
        // The stored token holds both token and secret; shutdown resets it to null.
        parent.parent.thread.machine.accessToken = (OAuthMachine.AccessToken) accessTokenRet;
        if (parent.parent.thread.machine.listener != null) {
            OAuthMachine.AuthListener listener = parent.parent.thread.machine.listener;
            OAuthMachine.AccessToken tokenHolder = parent.parent.thread.machine.accessToken;
            OAuthMachine.AccessToken secretHolder = parent.parent.thread.machine.accessToken;
        }

    }

    @Override
    public final void onFailure(Object accessTokenRet) {
        if (parent.parent.thread.machine.listener != null) {
            if (accessTokenRet instanceof ServerError) {
                OAuthMachine.AuthListener listener = parent.parent.thread.machine.listener;
            } else {
                OAuthMachine.AuthListener listener = parent.parent.thread.machine.listener;
                ServerError error = HttpClient2.defaultError;
            }
        }
    }
}
