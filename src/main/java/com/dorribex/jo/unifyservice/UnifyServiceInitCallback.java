/*
 * Adapts the unify service's init-finished callback to the PluginResultHandler passed to
 * UnifyServicePlugin.unifyServiceInit, turning the Boolean outcome into an OK or ERROR plugin
 * result.
 */
package com.dorribex.jo.unifyservice;

import com.acronym.unifyservice.api.UnifyService;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class UnifyServiceInitCallback implements UnifyService.UnifyServiceInitFinish {
	final UnifyServicePlugin plugin;
	final PluginResultHandler handler;

	UnifyServiceInitCallback(UnifyServicePlugin plugin, PluginResultHandler callback) {
		this.plugin = plugin;
		this.handler = callback;
	}

	public final void onResult(Boolean success) {
		LogUtil.i(UnifyServicePlugin.TAG, "聚合服务入口初始化结果 ===>> " + success);
		// True maps to OK with "init suc" and false maps to ERROR with "init fail". A null Boolean
		// would throw here when it is unboxed.
		PluginResult.Status status = success.booleanValue() ? PluginResult.Status.OK : PluginResult.Status.ERROR;
		String msg = success.booleanValue() ? "init suc" : "init fail";
		handler.onHandlePluginResult(new PluginResult(status, msg));
	}
}
