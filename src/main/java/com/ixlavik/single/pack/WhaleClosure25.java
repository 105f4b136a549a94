package com.ixlavik.single.pack;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class WhaleClosure25 implements PluginResultHandler {
    final Activity val$activity;
    final Whale.ExitCallback val$callback;

    WhaleClosure25(Activity activity, Whale.ExitCallback callback) {
        this.val$activity = activity;
        this.val$callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result != null) {
            PluginResult.Status status = result.getStatus();
            Log.i(Whale.TAG, "status:" + status);
            if (status == PluginResult.Status.OK) {
                Whale.onEixt(this.val$activity);
                if (this.val$callback != null) {
                    Log.i(Whale.TAG, "onExitConfirmed");
                    this.val$callback.onExitConfirmed();
                }
            } else if (status == PluginResult.Status.ERROR) {
                if (this.val$callback != null) {
                    Log.i(Whale.TAG, "onExitError");
                    this.val$callback.onExitCanceled();
                }
            } else if (status == PluginResult.Status.CANCEL && this.val$callback != null) {
                Log.i(Whale.TAG, "onExitCancle");
                this.val$callback.onExitCanceled();
            }
        }

    }
}
