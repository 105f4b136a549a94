/*
 * Runnable that asks the "pay" plugin, cast to PaymentInterface2, whether SMS is supported for the
 * stored product identifier, then relays the asynchronous reply to the callback.
 */
package com.ixlavik.single.pack;

import com.dorribex.jo.api.PaymentInterface2;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class IsSupportSmsTask implements Runnable {
    final String productIdenfiter;
    final Whale.WhaleCallBack callback;

    IsSupportSmsTask(final String productIdenfiter, final Whale.WhaleCallBack callback) {
        super();
        this.productIdenfiter = productIdenfiter;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).isSupportSms(productIdenfiter, new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(final PluginResult result) {
                // OK yields onSucceeded with the plugin message. Every other status yields
                // onFailed with code -1, so the caller can tell only success from non-success.
                if (PluginResult.Status.OK == result.getStatus()) {
                    callback.onSucceeded(result.getMessage());
                    return;
                }
                callback.onFailed(-1, result.getMessage());
            }
        });
    }
}
