/*
 * Second link of the token chain. It receives the authorization result of the loginAsync step and
 * stores it on the machine. It then passes any first device id to OAuthMachineFactory. If the
 * machine is still running, it requests the access token with an AccessTokenCallback that points
 * back at this object.
 */
package com.sdk.lib.internal;

import android.text.TextUtils;

import com.s1.lib.utils.LogUtil;

final class AuthorizeCallback extends OAuthMachine.ResultCallback {
    /**
     * Previous link; parent.thread.machine is the machine being driven.
     */
    final RequestTokenCallback parent;

    AuthorizeCallback(RequestTokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Object authorizeRet) {
        LogUtil.d("OAuthMachine", "Request success");
        parent.thread.machine.authorizedToken = (OAuthMachine.AuthorizedToken) authorizeRet;
        // first_device_id is optional in the response (parseAuthorizedResponse leaves it null when
        // absent), so the factory is only updated when a non-empty value arrived.
        if (!TextUtils.isEmpty(parent.thread.machine.authorizedToken.firstDeviceId)) {
            OAuthMachineFactory.updateDeviceId((parent.thread.machine.authorizedToken.firstDeviceId));
        }
        // Shutdown can happen while the login request is in flight; this check stops the chain
        // before the access-token request.
        if (!parent.thread.machine.shutdown) {
            parent.thread.machine.requestAccessTokenAsync(new AccessTokenCallback(this));
        }
    }

    @Override
    public final void onFailure(Object authorizeRet) {
        if (parent.thread.machine.listener != null) {
            if (authorizeRet instanceof ServerError) {
                OAuthMachine.AuthListener listener = parent.thread.machine.listener;
            } else {
                OAuthMachine.AuthListener listener = parent.thread.machine.listener;
                ServerError error = HttpClient2.defaultError;
            }
        }
    }
}
