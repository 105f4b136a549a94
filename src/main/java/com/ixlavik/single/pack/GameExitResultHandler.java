package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class GameExitResultHandler implements PluginResultHandler {
    final Activity activity;
    final Whale.ExitCallback callback;

    GameExitResultHandler(Activity activity, Whale.ExitCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result != null) {
            PluginResult.Status status = result.getStatus();
            if (status == PluginResult.Status.OK) {
                Whale.onEixt(this.activity);
                if (this.callback != null) {
                    this.callback.onExitConfirmed();
                }
            } else if (status != PluginResult.Status.OK && this.callback != null) {
                this.callback.onExitCanceled();
            }
        }

    }
}
