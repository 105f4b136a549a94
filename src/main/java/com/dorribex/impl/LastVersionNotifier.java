/*
 * When run, hands the result handler an ERROR-status result whose message is the plugin's string
 * for the key "last_version".
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class LastVersionNotifier implements Runnable {
	final UpdateChecker checker;
	final PluginResultHandler handler;
	LastVersionNotifier(UpdateChecker c, PluginResultHandler h) {
		checker = c;
		handler = h;
	}
	@Override
	public final void run() {
		// This message is a bare string from the plugin, not the JSON that the buildResultJson
		// notifiers send.
		PluginResult result = new PluginResult(PluginResult.Status.ERROR, 
				checker.plugin.getString("last_version"));
		handler.onHandlePluginResult(result);
	}
}
