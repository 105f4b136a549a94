package com.dorribex.android.noui.impl;

import com.sdk.lib.internal.HttpClient2;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class SnsLoginHandler implements PluginResultHandler {
	final UserLoginPlugin login;
	final HashMap<String, Object> params;
	final PluginResultHandler handler;

	SnsLoginHandler(UserLoginPlugin login, HashMap<String, Object> params, PluginResultHandler handler) {
		this.login = login;
		this.params = params;
		this.handler = handler;
	}

	/** 社交插件授权成功时给出登录地址 */
	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (PluginResult.Status.OK == result.getStatus()) {
			HttpClient2.request("GET", result.getMessage(), params, 257, null, new LoginTokenCallback(login, handler));
		} else {
			handler.onHandlePluginResult(result);
		}
	}
}
