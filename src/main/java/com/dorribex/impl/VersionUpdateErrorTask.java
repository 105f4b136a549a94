/*
 * When run, reports the plugin's localized "version_update_failed" text as an ERROR result to the
 * owning UpdateInfoCallback's handler.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;

final class VersionUpdateErrorTask implements Runnable {
    final UpdateInfoCallback owner;

    VersionUpdateErrorTask(UpdateInfoCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PluginResult result = new PluginResult(
                PluginResult.Status.ERROR,
                owner.checker.plugin.getString("version_update_failed"));
        owner.handler.onHandlePluginResult(result);
    }
}
