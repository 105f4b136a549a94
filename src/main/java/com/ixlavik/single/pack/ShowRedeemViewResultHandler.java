package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ShowRedeemViewResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack listener;

    ShowRedeemViewResultHandler(Whale.WhaleCallBack listener) {
        this.listener = listener;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.listener != null) {
                this.listener.onSucceeded(result.getRawMessage().toString());
            }
        } else if (this.listener != null) {
            this.listener.onFailed(-1, result.getMessage());
        }

    }
}
