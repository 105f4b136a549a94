package com.ixlavik.single.pack;

import android.app.Activity;
import android.util.Log;

import com.ixlavik.single.pack.notifier.ExitListener;
import com.dorribex.jo.api.PaymentInterface2;

final class ChannelExitListener implements ExitListener {
    final Activity activity;
    final Whale.ExitCallback callback;
    final PaymentInterface2 link;

    ChannelExitListener(Activity activity, PaymentInterface2 link, Whale.ExitCallback callback) {
        this.activity = activity;
        this.link = link;
        this.callback = callback;
    }

    @Override
    public final void onConfirmed() {
        Log.i(Whale.TAG, "onConfirmed and showCmExit -- isCMEnabled:" + Whale.isCMEnabled(this.activity));
        Whale.onEixt(this.activity);
        if (Whale.isCMEnabled(this.activity)) {
            this.link.showCmExit(this.activity, new CmExitResultHandler(this));
        } else if (this.callback != null) {
            this.callback.onExitConfirmed();
        }

    }

    @Override
    public final void onCanceled() {
        Log.i(Whale.TAG, "onCanceled");
        if (this.callback != null) {
            this.callback.onExitCanceled();
        }

    }
}
