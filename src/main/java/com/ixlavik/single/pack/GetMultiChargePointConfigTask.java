/*
 * Runnable that asks the plugin registered under "basic", cast to InitializeInterface, for its
 * multi-charge-point configuration, passing the given extras map through unchanged. The plugin
 * answers asynchronously through a result handler. That handler forwards the message to the
 * callback's onSucceeded on OK status and to onFailed with code -1 for any other status.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class GetMultiChargePointConfigTask implements Runnable {
    final Map extras;
    final Whale.WhaleCallBack callback;

    GetMultiChargePointConfigTask(final Map extras, final Whale.WhaleCallBack callback) {
        super();
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((InitializeInterface) PluginManager.getDefault(null)
                .findPlugin("basic")).getMultiChargePointConfig(extras,
                new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(final PluginResult result) {
                        // Only OK counts as success; every other status, not just ERROR, is
                        // reported as a failure.
                        if (result.getStatus() == PluginResult.Status.OK) {
                            // A null callback is tolerated; the result is then dropped.
                            if (callback != null) {
                                callback.onSucceeded(result.getMessage());
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onFailed(-1, result.getMessage());
                        }
                    }

                });
    }

}
