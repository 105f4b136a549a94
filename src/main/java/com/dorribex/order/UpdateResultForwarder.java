/*
 * Receives order-update replies and hands each plugin result unchanged to the wrapped callback, OK
 * or not. It holds the PollingScheme it was created with.
 */
package com.dorribex.order;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class UpdateResultForwarder implements PluginResultHandler {

    final PollingScheme scheme;

    final PluginResultHandler callback;

    UpdateResultForwarder(PollingScheme pollingscheme, PluginResultHandler pluginresulthandler) {
        scheme = pollingscheme;
        callback = pluginresulthandler;
    }

    public final void onHandlePluginResult(PluginResult pluginresult) {
        if (pluginresult.getStatus() == com.s1.lib.plugin.PluginResult.Status.OK) {
        } else {
        }
        callback.onHandlePluginResult(pluginresult);
    }
}
