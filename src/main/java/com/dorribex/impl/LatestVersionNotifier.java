/*
 * When run, reports an ERROR-status result to the callback's handler, with the JSON that
 * buildResultJson builds for RET_LAST_VERSION.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;

final class LatestVersionNotifier implements Runnable {
	final UpdateCheckCallback callback;
	LatestVersionNotifier(UpdateCheckCallback cb) {
		callback = cb;
	}
	@Override
	public void run() {
		PluginResult result = new PluginResult(PluginResult.Status.ERROR, 
				UpdateChecker.buildResultJson(callback.checker.plugin, UpdateChecker.RET_LAST_VERSION));
		// Both the checker and the handler are read through the callback at run time.
		callback.handler.onHandlePluginResult(result);
	}
}
