package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;

/**
 * When run, reports an ERROR-status result to the callback's handler, with the JSON that
 * buildResultJson builds for RET_UPDATE_FAILED.
 */
final class UpdateFailedNotifier implements Runnable {
	final UpdateCheckCallback callback;
	UpdateFailedNotifier(UpdateCheckCallback cb) {
		callback = cb;
	}
	@Override
	public final void run() {
		PluginResult result = new PluginResult(PluginResult.Status.ERROR, 
				UpdateChecker.buildResultJson(callback.checker.plugin, UpdateChecker.RET_UPDATE_FAILED));
		callback.handler.onHandlePluginResult(result);
	}
}
