/*
 * Asks the plugin found under "pay" whether a player owns a product and relays the reply to a
 * Whale callback: an OK status goes to onSucceeded, any other status to onFailed.
 */
package com.ixlavik.single.pack;

import com.dorribex.jo.api.PaymentInterface2;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ExtendClosure22 implements Runnable {
    final String playerId;
    final String productIdenfiter;
    final Whale.WhaleCallBack callback;

    ExtendClosure22(final String playerId, final String productIdenfiter, final Whale.WhaleCallBack callback) {
        super();
        this.playerId = playerId;
        this.productIdenfiter = productIdenfiter;
        this.callback = callback;
    }

    /**
     * The plugin is cast to PaymentInterface2, and its answer reaches the caller only through the
     * handler below.
     */
    @Override
    public final void run() {
        ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).isOwnProudct(playerId, productIdenfiter, new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(final PluginResult result) {
                if (PluginResult.Status.OK == result.getStatus()) {
                    callback.onSucceeded(result.getMessage());
                    // Returning here keeps onFailed from also firing, so each result triggers one
                    // callback.
                    return;
                }
                // Every non-OK status maps to the fixed code -1, with the plugin's message passed
                // along.
                callback.onFailed(-1, result.getMessage());
            }
        });
    }
}
