/*
 * Wraps a message in an OK PluginResult and hands it to the given handler, packaged as a Runnable
 * so delivery happens on whichever thread runs it.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class SuccessResultTask implements Runnable {
    final UpdateChecker checker;
    final String message;
    final PluginResultHandler handler;

    SuccessResultTask(UpdateChecker checker, String message,
                      PluginResultHandler handler) {
        this.checker = checker;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public final void run() {
        PluginResult result = new PluginResult(PluginResult.Status.OK, message);
        handler.onHandlePluginResult(result);
    }
}
