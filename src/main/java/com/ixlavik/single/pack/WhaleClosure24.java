package com.ixlavik.single.pack;

import android.app.Activity;
import android.util.Log;

import com.ixlavik.single.pack.notifier.ExitListener;
import com.dorribex.jo.api.PaymentInterface2;

final class WhaleClosure24 implements ExitListener {
    final Activity val$activity;
    final Whale.ExitCallback val$callback;
    final PaymentInterface2 val$link;

    WhaleClosure24(Activity activity, PaymentInterface2 link, Whale.ExitCallback callback) {
        this.val$activity = activity;
        this.val$link = link;
        this.val$callback = callback;
    }

    @Override
    public final void onConfirmed() {
        Log.i(Whale.TAG, "onConfirmed and showCmExit -- isCMEnabled:" + Whale.isCMEnabled(this.val$activity));
        Whale.onEixt(this.val$activity);
        if (Whale.isCMEnabled(this.val$activity)) {
            this.val$link.showCmExit(this.val$activity, new CmExitResultHandler(this));
        } else if (this.val$callback != null) {
            this.val$callback.onExitConfirmed();
        }

    }

    @Override
    public final void onCanceled() {
        Log.i(Whale.TAG, "onCanceled");
        if (this.val$callback != null) {
            this.val$callback.onExitCanceled();
        }

    }
}
