/*
 * Runnable posted by ChargePointProvider.postResult that hands a stored PluginResult to its
 * handler; if the handler is null, the result is dropped. The provider reference is kept but not
 * used in run.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class PluginResultRunnable implements Runnable {
    final ChargePointProvider provider;
    final PluginResultHandler handler;
    final PluginResult result;

    PluginResultRunnable(ChargePointProvider provider, PluginResultHandler handler, PluginResult result) {
        this.provider = provider;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public final void run() {
        if (this.handler != null)
            this.handler.onHandlePluginResult(this.result);
    }
}
