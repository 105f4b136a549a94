/*
 * Plugin result handler that turns an OK PluginResult into onSucceeded with its message, and any
 * other status into onFailed with code -1 and the same message.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class IsAvailablePaymentResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack callback;

    IsAvailablePaymentResultHandler(final Whale.WhaleCallBack callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(final PluginResult result) {
        // The -1 code is fixed; the plugin's own status is not forwarded.
        if (PluginResult.Status.OK == result.getStatus()) {
            callback.onSucceeded(result.getMessage());
        } else {
            callback.onFailed(-1, result.getMessage());
        }
    }
}
