package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class WhaleClosure23 implements PluginResultHandler {
    final Whale.WhaleCallBack val$listener;

    WhaleClosure23(Whale.WhaleCallBack listener) {
        this.val$listener = listener;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.val$listener != null) {
                this.val$listener.onSucceeded(result.getRawMessage().toString());
            }
        } else if (this.val$listener != null) {
            this.val$listener.onFailed(-1, result.getMessage());
        }

    }
}
