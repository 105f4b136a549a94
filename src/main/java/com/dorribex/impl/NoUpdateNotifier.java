/*
 * When run, sends the callback's handler an ERROR-status result built for RET_NO_TIP_UPDATE.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;

final class NoUpdateNotifier implements Runnable {
	final UpdateCheckCallback callback;
	NoUpdateNotifier(UpdateCheckCallback cb) {
		callback = cb;
	}
	@Override
	public final void run() {
		// This uses the same code as NoTipUpdateNotifier, but reads the checker and handler
		// through a callback.
		PluginResult result = new PluginResult(PluginResult.Status.ERROR,
				UpdateChecker.buildResultJson(callback.checker.plugin, UpdateChecker.RET_NO_TIP_UPDATE));
		callback.handler.onHandlePluginResult(result);
	}
}
