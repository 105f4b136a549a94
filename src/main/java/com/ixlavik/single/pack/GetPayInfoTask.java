/*
 * Runnable that asks the "pay" plugin, cast to PaymentInterface2, for payment information on
 * behalf of the given Activity and relays the asynchronous answer to the callback. An OK status
 * yields onSucceeded with the result message; any other status yields onFailed with code -1.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.dorribex.jo.api.PaymentInterface2;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class GetPayInfoTask implements Runnable {
    final Activity activity;
    final Whale.WhaleCallBack callback;

    GetPayInfoTask(final Activity activity, final Whale.WhaleCallBack callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).getPayInfo(activity, new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(final PluginResult result) {
                if (PluginResult.Status.OK == result.getStatus()) {
                    callback.onSucceeded(result.getMessage());
                    // Returning here keeps a success from also being reported as a failure.
                    return;
                }
                callback.onFailed(-1, result.getMessage());
            }
        });
    }
}
