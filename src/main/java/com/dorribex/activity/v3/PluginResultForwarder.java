/*
 * A server callback that converts replies into PluginResults and gives them straight to the
 * handler on the calling thread, without going through the plugin's onCallback.
 */
package com.dorribex.activity.v3;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class PluginResultForwarder implements ServerCallback {
	final PluginResultHandler handler;
	final DskyActivityPlugin plugin;

	PluginResultForwarder(final DskyActivityPlugin plugin, final PluginResultHandler handler) {
		super();
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onFail(final ServerError error) {
		this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
	}

	@Override
	public final void onSuccess(final Object result) {
		// toString() is called directly on the result, so a null result throws
		// NullPointerException here. The handler is used without a null check.
		this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result.toString()));
	}
}
