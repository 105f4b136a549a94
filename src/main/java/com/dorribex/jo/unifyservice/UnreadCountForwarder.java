/*
 * Wraps the handler for a single getUnreadMessageCount query and forwards the SDK's map unchanged
 * as an OK plugin result. Unlike UnreadCountCallback, it does no logging.
 */
package com.dorribex.jo.unifyservice;

import com.acronym.unifyservice.api.UnifyService;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class UnreadCountForwarder implements UnifyService.UnreadMessageCountHandler {
	final UnifyServicePlugin plugin;
	final PluginResultHandler handler;

	UnreadCountForwarder(UnifyServicePlugin plugin, PluginResultHandler callback) {
		this.plugin = plugin;
		this.handler = callback;
	}

	public final void onResult(HashMap object) {
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, object));
	}
}
