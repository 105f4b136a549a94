/*
 * Connects ActivityReplyCallback to the plugin result channel. An error becomes an ERROR result
 * carrying the text, and a success becomes an OK result with no message. Both are sent through the
 * plugin's onCallback.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.impl.ActivityReplyCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class PluginReplyCallback implements ActivityReplyCallback {
	final PluginResultHandler handler;
	final DskyActivityPlugin plugin;

	PluginReplyCallback(final DskyActivityPlugin plugin, final PluginResultHandler handler) {
		super();
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void reportError(final String error) {
		this.plugin.onCallback(this.handler, new PluginResult(PluginResult.Status.ERROR, error));
	}

	@Override
	public final void reportSuccess() {
		this.plugin.onCallback(this.handler, new PluginResult(PluginResult.Status.OK));
	}
}
