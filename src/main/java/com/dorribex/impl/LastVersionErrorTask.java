/*
 * Sends an ERROR result to the owning UpdateInfoCallback's handler; the message is the plugin's
 * "last_version" string as plain text, not buildResultJson output.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;

final class LastVersionErrorTask implements Runnable {
    final UpdateInfoCallback owner;

    LastVersionErrorTask(UpdateInfoCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PluginResult result = new PluginResult(
                PluginResult.Status.ERROR,
                owner.checker.plugin.getString("last_version"));
        owner.handler.onHandlePluginResult(result);
    }
}
