/*
 * Wraps one delivery of a fixed PluginResult to a handler as a Runnable, so it can be posted and
 * run later; a null handler makes run do nothing.
 */
package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ResultCallbackRunnable implements Runnable {
    final WeixinPlugin plugin;
    final PluginResultHandler handler;
    final PluginResult result;
    ResultCallbackRunnable(WeixinPlugin plugin, PluginResultHandler handler, PluginResult result) {
        this.plugin = plugin;
        this.handler = handler;
        this.result = result;
    }
    @Override
    public final void run() {
        if (handler != null) {
            handler.onHandlePluginResult(result);
        }
    }
}
