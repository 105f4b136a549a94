/*
 * Adapts a server reply for a plugin result handler. Success becomes an OK result carrying the
 * reply's string form, and failure becomes an ERROR carrying the ServerError object itself. With a
 * null handler both outcomes are dropped.
 */
package com.dorribex.weixin;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ShareResultCallback implements ServerCallback {
    final WeixinPlugin plugin;
    final PluginResultHandler handler;
    ShareResultCallback(WeixinPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }
    @Override
    public final void onSuccess(Object ret) {
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, ret.toString()));
        }
    }

    @Override
    public final void onFail(ServerError error) {
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error));
        }
    }

}
