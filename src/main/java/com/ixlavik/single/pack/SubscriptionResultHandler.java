/*
 * Plugin result handler that reports OK results through onSucceeded with the result message and
 * every other status through onFailed with code -1.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

final class SubscriptionResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack callback;

    SubscriptionResultHandler(final Whale.WhaleCallBack callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(final PluginResult result) {
        if (PluginResult.Status.OK == result.getStatus()) {
            callback.onSucceeded(result.getMessage());
            return;
        }
        // On failure the raw message is expected to be a Map, and its "errorMsg" entry, rather
        // than getMessage, becomes the failure text; a missing key gives a null text.
        final Map rawMessage = (Map) result.getRawMessage();
        callback.onFailed(-1, (String) rawMessage.get("errorMsg"));
    }
}
