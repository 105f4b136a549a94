/*
 * Adapts the SDK's message-count callback, registered through setMessageChangeListener, into an OK
 * plugin result carrying the raw map. The map's size is logged first.
 */
package com.dorribex.jo.unifyservice;

import com.acronym.unifyservice.api.UnifyService;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

final class UnreadCountCallback implements UnifyService.UnreadMessageCountHandler {
	final UnifyServicePlugin plugin;
	final PluginResultHandler handler;

	UnreadCountCallback(UnifyServicePlugin plugin, PluginResultHandler callback) {
		this.plugin = plugin;
		this.handler = callback;
	}

	public final void onResult(HashMap object) {
		StringBuilder sb = new StringBuilder("hashMap:");
		if (object == null) {
			sb.append(" map is null ");
		} else {
			sb.append(object.size());
		}
		LogUtil.d(UnifyServicePlugin.TAG, sb.toString());

		// With a null handler the method only logs and returns, so nothing is reported. A null map
		// is still forwarded as the result payload.
		if (handler == null) {
			LogUtil.d(UnifyServicePlugin.TAG, "mUnReadHandler is null ");
			return;
		}
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, object));
	}
}
