package com.ixlavik.single.pack;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class PayExitResultHandler implements PluginResultHandler {
    final Activity activity;
    final Whale.ExitCallback callback;

    PayExitResultHandler(Activity activity, Whale.ExitCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result != null) {
            PluginResult.Status status = result.getStatus();
            Log.i(Whale.TAG, "status:" + status);
            if (status == PluginResult.Status.OK) {
                Whale.onEixt(this.activity);
                if (this.callback != null) {
                    Log.i(Whale.TAG, "onExitConfirmed");
                    this.callback.onExitConfirmed();
                }
            } else if (status == PluginResult.Status.ERROR) {
                if (this.callback != null) {
                    Log.i(Whale.TAG, "onExitError");
                    this.callback.onExitCanceled();
                }
            } else if (status == PluginResult.Status.CANCEL && this.callback != null) {
                Log.i(Whale.TAG, "onExitCancle");
                this.callback.onExitCanceled();
            }
        }

    }
}
