/*
 * When run, reports an ERROR-status result to the given handler, with the JSON that
 * buildResultJson builds from the checker's plugin and RET_NETWORK_ERROR.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class NetworkErrorNotifier implements Runnable {
	final UpdateChecker checker;
	final PluginResultHandler handler;
	NetworkErrorNotifier(UpdateChecker c, PluginResultHandler h) {
		checker = c;
		handler = h;
	}
	@Override
	public final void run() {
		// The handler receives a structured code here, not the plain "NETWORK_ERROR" string.
		PluginResult result = new PluginResult(PluginResult.Status.ERROR, 
				UpdateChecker.buildResultJson(checker.plugin, UpdateChecker.RET_NETWORK_ERROR));
		handler.onHandlePluginResult(result);
	}
}
