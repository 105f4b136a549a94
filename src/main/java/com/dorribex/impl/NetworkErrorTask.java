/*
 * Reports a network failure to the updater's result handler as an ERROR result whose payload is
 * the host's localized NETWORK_ERROR string.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;

final class NetworkErrorTask implements Runnable {
    final UpdateDialog updater;

    NetworkErrorTask(UpdateDialog updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        PluginResult result = new PluginResult(
                PluginResult.Status.ERROR,
                updater.host.getString("NETWORK_ERROR"));
        updater.resultHandler.onHandlePluginResult(result);
    }
}
