/*
 * When run, reports an ERROR-status result to the given handler, with the JSON that
 * buildResultJson builds for RET_NO_TIP_UPDATE.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class NoTipUpdateNotifier implements Runnable {
	final UpdateChecker checker;
	final PluginResultHandler handler;
	NoTipUpdateNotifier(UpdateChecker c, PluginResultHandler h) {
		checker = c;
		handler = h;
	}
	@Override
	public final void run() {
		// The checker is read only for its plugin, which buildResultJson takes together with the
		// return code.
		PluginResult result = new PluginResult(PluginResult.Status.ERROR,
				UpdateChecker.buildResultJson(checker.plugin, UpdateChecker.RET_NO_TIP_UPDATE));
		handler.onHandlePluginResult(result);
	}
}
