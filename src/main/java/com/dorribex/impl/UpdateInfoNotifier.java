/*
 * When run, sends the callback's handler an OK-status result whose message is the stored
 * UpdateInfo serialized by a new JsonMapper.
 */
package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.json.core.JsonMapper;
import com.s1.lib.plugin.PluginResult;

final class UpdateInfoNotifier implements Runnable {
	final UpdateCheckCallback callback;
	final UpdateInfo info;
	UpdateInfoNotifier(UpdateCheckCallback cb, UpdateInfo i) {
		callback = cb;
		info = i;
	}
	@Override
	public void run() {
		// This is the only notifier shown that reports OK; every other notifier reports ERROR.
		PluginResult result = new PluginResult(PluginResult.Status.OK, (new JsonMapper()).toJson(info).toString());
		callback.handler.onHandlePluginResult(result);
	}
}
