/*
 * A server callback that reports only the outcome. The response body is discarded, and both paths
 * send a makeResp-built message through the plugin's onCallback.
 */
package com.dorribex.activity.v3;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class MakeRespCallbackB implements ServerCallback {
	final PluginResultHandler handler;
	final DskyActivityPlugin plugin;

	MakeRespCallbackB(final DskyActivityPlugin plugin, final PluginResultHandler handler) {
		super();
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onFail(final ServerError error) {
		// The server's error code and error text are passed to makeResp.
		this.plugin.onCallback(this.handler, new PluginResult(PluginResult.Status.ERROR, this.plugin.makeResp(error.err_code, error.toString())));
	}

	@Override
	public final void onSuccess(final Object result) {
		// Success always uses code 0 and the message "ok", whatever the server returned.
		this.plugin.onCallback(this.handler, new PluginResult(PluginResult.Status.OK, this.plugin.makeResp(0, "ok")));
	}
}
