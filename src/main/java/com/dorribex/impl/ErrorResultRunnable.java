/*
 * Delivers a ServerError to the handler held by a GameConfigCallback as an ERROR PluginResult
 * carrying the error text, so that handler must be non-null when run is called.
 */
package com.dorribex.impl;

import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

final class ErrorResultRunnable implements Runnable {
    final GameConfigCallback holder;
    final ServerError error;

    ErrorResultRunnable(GameConfigCallback holder, ServerError error) {
        this.holder = holder;
        this.error = error;
    }

    @Override
    public final void run() {
        holder.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
    }
}
