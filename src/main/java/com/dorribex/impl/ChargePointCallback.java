/*
 * Receives the multi charge point response, caches its text, and posts an OK result through
 * ChargePointProvider.postResult. The cache call passes 600L as its duration argument. A failure
 * is posted as ERROR with the error text, and nothing is cached.
 */
package com.dorribex.impl;

import com.sdk.lib.internal.RequestCache;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ChargePointCallback implements ServerCallback {
    final ChargePointProvider provider;

    final Plugin plugin;

    final PluginResultHandler handler;

    ChargePointCallback(ChargePointProvider provider, Plugin plugin, PluginResultHandler handler) {
        this.provider = provider;
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cache key must match the destination string that ChargePointProvider looks up, or
        // later calls will never find this entry.
        RequestCache.getInstance().putCache("payments/multi_charge_point", result.toString(), 600L);
        this.provider.postResult(this.plugin, this.handler,
                new PluginResult(PluginResult.Status.OK, result.toString()));
    }

    @Override
    public final void onFail(ServerError error) {
        this.provider.postResult(this.plugin, this.handler,
                new PluginResult(PluginResult.Status.ERROR, error.toString()));
    }
}
