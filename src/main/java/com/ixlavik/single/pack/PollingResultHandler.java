package com.ixlavik.single.pack;

import com.ixlavik.single.pack.notifier.PollingListener;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 订单查询结果转给游戏
 */
final class PollingResultHandler implements PluginResultHandler {
    final PollingListener listener;

    PollingResultHandler(PollingListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (PluginResult.Status.OK == result.getStatus()) {
            listener.onSuccess(result.getMessage());
        } else {
            listener.onFailed(-1, result.getMessage());
        }
    }
}
