package com.ixlavik.single.pack;

import android.util.Log;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class CmExitResultHandler implements PluginResultHandler {
    final ChannelExitListener exitListener;

    CmExitResultHandler(ChannelExitListener outer) {
        this.exitListener = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result != null) {
            PluginResult.Status status = result.getStatus();
            Log.i(Whale.TAG, "status:" + status);
            if (status == PluginResult.Status.OK) {
                if (this.exitListener.callback != null) {
                    this.exitListener.callback.onExitConfirmed();
                }
            }
        }

    }
}
