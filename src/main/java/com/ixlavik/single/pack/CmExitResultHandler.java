package com.ixlavik.single.pack;

import android.util.Log;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class CmExitResultHandler implements PluginResultHandler {
    final WhaleClosure24 exitListener;

    CmExitResultHandler(WhaleClosure24 outer) {
        this.exitListener = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result != null) {
            PluginResult.Status status = result.getStatus();
            Log.i(Whale.TAG, "status:" + status);
            if (status == PluginResult.Status.OK) {
                if (this.exitListener.val$callback != null) {
                    this.exitListener.val$callback.onExitConfirmed();
                }
            }
        }

    }
}
