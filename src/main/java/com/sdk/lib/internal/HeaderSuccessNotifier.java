/*
 * Runs on the main handler and passes a header request's parsed result to the request's onSuccess,
 * if the request has a callback.
 */
package com.sdk.lib.internal;

final class HeaderSuccessNotifier implements Runnable {

    final HeaderCallback owner;
    final Object result;

    HeaderSuccessNotifier(HeaderCallback headerCallback, Object result2) {
        this.owner = headerCallback;
        this.result = result2;
    }

    @Override
    public final void run() {
        if (this.owner.owner.callback != null) {
            this.owner.owner.callback.onSuccess(this.result);
        }
    }
}
