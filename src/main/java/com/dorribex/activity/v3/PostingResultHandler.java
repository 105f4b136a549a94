/*
 * A handler that does not deliver results right away. Each result is posted through the plugin as
 * a PostResultRunnable, which later calls the wrapped handler.
 */
package com.dorribex.activity.v3;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class PostingResultHandler implements PluginResultHandler {
	final PluginResultHandler handler;
	final DskyActivityPlugin plugin;

	PostingResultHandler(final DskyActivityPlugin plugin, final PluginResultHandler cb) {
		super();
		this.plugin = plugin;
		this.handler = cb;
	}

	@Override
	public final void onHandlePluginResult(final PluginResult result) {
		this.plugin.post(new PostResultRunnable(this, result));
	}
}
