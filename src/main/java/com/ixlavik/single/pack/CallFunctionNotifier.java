/*
 * Adapts a Whale.WhaleCallBack to the Notifier interface, routing error reports to onFailed and
 * notifications to onSucceeded, and dropping both when no callback was given.
 */
package com.ixlavik.single.pack;

import com.ixlavik.single.pack.notifier.Notifier;

final class CallFunctionNotifier implements Notifier {
    final Whale.WhaleCallBack callback;

    CallFunctionNotifier(final Whale.WhaleCallBack callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onError(final int code, final String message) {
        // A null callback is allowed; the error is then discarded rather than reported.
        if (this.callback != null) {
            this.callback.onFailed(code, message);
        }
    }

    @Override
    public final void onNotify(final String message) {
        if (this.callback != null) {
            this.callback.onSucceeded(message);
        }
    }
}
