/*
 * A Runnable that, when run, hands a prepared PluginResult to its handler, so delivery happens on
 * whichever thread executes it. A null handler makes it do nothing.
 */
package com.dorribex.activity.v3;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class PluginResultDispatcher implements Runnable {
	final PluginResultHandler handler;
	final PluginResult result;
	final DskyActivityPlugin plugin;

	PluginResultDispatcher(final DskyActivityPlugin plugin, final PluginResultHandler handler, final PluginResult result) {
		super();
		this.plugin = plugin;
		this.handler = handler;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.handler != null) {
			this.handler.onHandlePluginResult(this.result);
		}
	}
}
