package com.ixlavik.single.pack;

import com.ixlavik.single.pack.notifier.Notifier;
import com.dorribex.jo.api.OperatingInterface;

final class ExtendClosure27 implements OperatingInterface.ActivitiesBoxListener {
    final Notifier callback;

    ExtendClosure27(final Notifier callback) {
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

    @Override
    public final void onReturnGame() {
    }
}
