/*
 * Saves a successful charge point config response in PreferenceStore along with the current time,
 * then reports it as OK through DskyPlugin.callback. On failure the error text is wrapped in a
 * one-field JSON object and reported as ERROR.
 */
package com.dorribex.impl;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.PreferenceStore;

final class ChargePointConfigCallback implements ServerCallback {
    final DskyPlugin plugin;

    final PluginResultHandler handler;

    ChargePointConfigCallback(DskyPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object result) {
        PreferenceStore.putString2("skynet_imple_plugin_charge_piont_config_data",result.toString());
        // Records when the data was saved, in milliseconds since the epoch, under its own key next
        // to the data.
        PreferenceStore.putLong2("skynet_imple_plugin_charge_piont_config_data_req_time", System.currentTimeMillis());
        plugin.callback(this.handler,
                new PluginResult(PluginResult.Status.OK, result.toString()));
    }

    @Override
    public final void onFail(ServerError error) {
        // For an error whose text is X, the handler receives {"error_msg":"X"} with the text
        // inserted as is.
        String errorMessage = "{\"error_msg\":\"" + error.toString() + "\"}";
        plugin.callback(this.handler,
                new PluginResult(PluginResult.Status.ERROR, errorMessage));
    }
}
