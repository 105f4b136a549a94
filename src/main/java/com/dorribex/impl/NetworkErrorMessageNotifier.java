/*
 * When run, hands the result handler an ERROR-status result whose message is the plugin's string
 * for the key "NETWORK_ERROR".
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class NetworkErrorMessageNotifier implements Runnable {
	final UpdateChecker checker;
	final PluginResultHandler handler;
	NetworkErrorMessageNotifier(UpdateChecker c, PluginResultHandler h) {
		checker = c;
		handler = h;
	}
	@Override
	public final void run() {
		// The message is a plain string rather than the JSON that NetworkErrorNotifier builds for
		// RET_NETWORK_ERROR.
		PluginResult result = new PluginResult(PluginResult.Status.ERROR,
				checker.plugin.getString("NETWORK_ERROR"));
		handler.onHandlePluginResult(result);
	}
}
