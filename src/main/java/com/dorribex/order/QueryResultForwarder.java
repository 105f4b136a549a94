/*
 * Sits between the query HTTP task and the caller and passes every plugin result unchanged to the
 * wrapped callback, whatever its status. It stores the PollingScheme it was created with.
 */
package com.dorribex.order;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class QueryResultForwarder implements PluginResultHandler {

    final PollingScheme scheme;
    final PluginResultHandler callback;

    QueryResultForwarder(PollingScheme pollingscheme, PluginResultHandler pluginresulthandler) {
        scheme = pollingscheme;
        callback = pluginresulthandler;
    }

    public final void onHandlePluginResult(PluginResult pluginresult) {
        if (pluginresult.getStatus() == com.s1.lib.plugin.PluginResult.Status.OK) {

        }

        callback.onHandlePluginResult(pluginresult);
    }
}
