package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class WhaleClosure26 implements PluginResultHandler {
    final Activity val$activity;
    final Whale.ExitCallback val$callback;

    WhaleClosure26(Activity activity, Whale.ExitCallback callback) {
        this.val$activity = activity;
        this.val$callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result != null) {
            PluginResult.Status status = result.getStatus();
            if (status == PluginResult.Status.OK) {
                Whale.onEixt(this.val$activity);
                if (this.val$callback != null) {
                    this.val$callback.onExitConfirmed();
                }
            } else if (status != PluginResult.Status.OK && this.val$callback != null) {
                this.val$callback.onExitCanceled();
            }
        }

    }
}
