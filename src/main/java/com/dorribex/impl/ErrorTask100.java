/*
 * When run, sends the updater's result handler an ERROR result that UpdateChecker.buildResultJson
 * builds from code -100.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;

final class ErrorTask100 implements Runnable {
    final UpdateDialog updater;

    ErrorTask100(UpdateDialog updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        PluginResult result = new PluginResult(
                PluginResult.Status.ERROR,
                UpdateChecker.buildResultJson(updater.host, -100));
        updater.resultHandler.onHandlePluginResult(result);
    }
}
