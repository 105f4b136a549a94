/*
 * Runs on the main handler after a header request fails and calls the request's onFail with the
 * parsed ServerError, or with HttpClient2.defaultError when parsing gave another type; a null
 * callback is skipped.
 */
package com.sdk.lib.internal;

final class HeaderFailureNotifier implements Runnable {

    final HeaderCallback owner;
    final Object result;

    HeaderFailureNotifier(HeaderCallback headerCallback, Object result2) {
        this.owner = headerCallback;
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
