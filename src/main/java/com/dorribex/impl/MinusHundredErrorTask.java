/*
 * Posts an ERROR result built from code -100 to a handler passed in directly, unlike the
 * UpdateDialog-based tasks, which read the handler from the updater.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class MinusHundredErrorTask implements Runnable {
    final UpdateChecker checker;
    final PluginResultHandler handler;

    MinusHundredErrorTask(UpdateChecker checker, PluginResultHandler handler) {
        this.checker = checker;
        this.handler = handler;
    }

    @Override
    public final void run() {
        PluginResult result = new PluginResult(
                PluginResult.Status.ERROR,
                UpdateChecker.buildResultJson(checker.plugin, -100));
        handler.onHandlePluginResult(result);
    }
}
