/*
 * Builds an ERROR result from code -200 with UpdateChecker.buildResultJson and delivers it to the
 * updater's result handler when run.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;

final class ErrorTask200 implements Runnable {
    final UpdateDialog updater;

    ErrorTask200(UpdateDialog updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        PluginResult result = new PluginResult(
                PluginResult.Status.ERROR,
                UpdateChecker.buildResultJson(updater.host, -200));
        updater.resultHandler.onHandlePluginResult(result);
    }
}
