/*
 * Receives the outcome of a HeaderRequestTask and parses the body against the task's response
 * type. It posts the result to HttpClient2.mainHandler, so the task's callback runs on that
 * handler's thread.
 */
package com.sdk.lib.internal;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;

final class HeaderCallback extends BaseCallback {

    final HeaderRequestTask owner;

    HeaderCallback(HeaderRequestTask headerRequestTask) {
        this.owner = headerRequestTask;
    }

    @Override
    public final void onResponse(Object response, int id) {
        onSuccess((String) response);
    }

    @Override
    public final void onFailure(BasicException e) {
        // The exception's code and description are parsed like a response with that status,
        // letting parseResponse decide the result type.
        Object obj = HttpClient2.parseResponse(e.getCode().intValue(), e.getDesc(), this.owner.responseType);
        HttpClient2.mainHandler.post(new HeaderFailureNotifier(this, obj));
    }

    @Override
    public final void onSuccess(String resp) {
        Object obj = HttpClient2.parseResponse(200, resp, this.owner.responseType);
        HttpClient2.mainHandler.post(new HeaderSuccessNotifier(this, obj));
    }
}
