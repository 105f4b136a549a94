/*
 * Reports an error result built with code -100 to the updater's result handler, reaching the
 * updater through the download task, its click listener and that listener's dialog.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;

final class ActivityMissingErrorTask implements Runnable {
    final AppDownloadTask task;

    ActivityMissingErrorTask(AppDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        PluginResult result = new PluginResult(
                PluginResult.Status.ERROR,
                UpdateChecker.buildResultJson(
                        task.clickListener.dialog.updater.host, -100));
        task.clickListener.dialog.updater.resultHandler.onHandlePluginResult(result);
    }
}
