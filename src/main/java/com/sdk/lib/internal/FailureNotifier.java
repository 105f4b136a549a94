/*
 * Runs on the main handler after a signed request fails and hands the request's callback a
 * ServerError. It passes the parsed one, or HttpClient2.defaultError when parsing produced
 * something else, and does nothing without a callback.
 */
package com.sdk.lib.internal;

final class FailureNotifier implements Runnable {

    final SignedCallback owner;
    final Object result;

    FailureNotifier(SignedCallback superCallback, Object result2) {
        this.owner = superCallback;
        this.result = result2;
    }

    @Override
    public final void run() {
        if (this.owner.owner.callback != null) {
            if (this.result instanceof ServerError) {
                this.owner.owner.callback.onFail((ServerError) this.result);
            } else {
                this.owner.owner.callback.onFail(HttpClient2.defaultError);
            }
        }
    }
}
