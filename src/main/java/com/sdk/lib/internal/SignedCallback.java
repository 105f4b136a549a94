/*
 * Receives the OkHttp outcome of a SignedRequestTask and parses the body against the task's
 * response type. It posts SuccessNotifier or FailureNotifier to HttpClient2.mainHandler, so the
 * callbacks run on that handler's thread.
 */
package com.sdk.lib.internal;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;

final class SignedCallback extends BaseCallback {

    final SignedRequestTask owner;

    SignedCallback(SignedRequestTask signedRequestTask) {
        this.owner = signedRequestTask;
    }

    @Override
    public final void onResponse(Object response, int id) {
        onSuccess((String) response);
    }

    @Override
    public final void onFailure(BasicException e) {
        // A failure is parsed like a response carrying the exception's code and description.
        Object obj = HttpClient2.parseResponse(e.getCode().intValue(), e.getDesc(), this.owner.responseType);
        HttpClient2.mainHandler.post(new FailureNotifier(this, obj));
    }

    @Override
    public final void onSuccess(String resp) {
        Object obj = HttpClient2.parseResponse(200, resp, this.owner.responseType);
        HttpClient2.mainHandler.post(new SuccessNotifier(this, obj));
    }
}
