/*
 * Bridges an OperatingInterface activities-box listener to a Notifier. Completion becomes onNotify
 * with the result's string form, and errors become onError with the same code and message.
 */
package com.ixlavik.single.pack;

import com.ixlavik.single.pack.notifier.Notifier;
import com.dorribex.jo.api.OperatingInterface;

final class ShowH5ViewListener implements OperatingInterface.ActivitiesBoxListener {
    final Notifier callback;

    ShowH5ViewListener(final Notifier callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onComplete(final Object result) {
        callback.onNotify(result.toString());
    }

    @Override
    public final void onError(final int code, final String message) {
        callback.onError(code, message);
    }

    /**
     * Returning to the game is ignored; no notifier call is made.
     */
    @Override
    public final void onReturnGame() {
    }
}
