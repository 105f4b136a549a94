package com.dorribex.android.noui.impl;

import com.s1.json.core.JsonParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class LoginResultHandler implements PluginResultHandler {
	final UserLoginPlugin login;
	final PluginResultHandler handler;

	LoginResultHandler(UserLoginPlugin login, PluginResultHandler handler) {
		this.login = login;
		this.handler = handler;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (PluginResult.Status.OK == result.getStatus() && result.getRawMessage() instanceof JsonParams) {
			login.onLoggedIn(((JsonParams) result.getRawMessage()).get("open_id").getAsString());
		}
		handler.onHandlePluginResult(result);
	}
}
