/*
 * A server callback that turns a reply into a plugin result and sends it through the plugin's
 * onCallback.
 */
package com.dorribex.activity.v3;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class JsonValueCallback implements ServerCallback {
	final PluginResultHandler handler;
	final DskyActivityPlugin plugin;

	JsonValueCallback(final DskyActivityPlugin plugin, final PluginResultHandler handler) {
		super();
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onFail(final ServerError error) {
		// A failure carries the whole ServerError, serialized to JSON.
		this.plugin.onCallback(this.handler, new PluginResult(PluginResult.Status.ERROR, new com.s1.json.core.JsonMapper().toJson(error)));
	}

	@Override
	public final void onSuccess(final Object result) {
		// String.valueOf keeps a null result from throwing; it arrives as the text "null".
		this.plugin.onCallback(this.handler, new PluginResult(PluginResult.Status.OK, String.valueOf(result)));
	}
}
