/*
 * Receives the user-info lookup result during channel login and passes one result on to the
 * ChannelTokenCallback's handler. An OK result carrying a UnifyUserInfo is forwarded with its
 * payload unchanged; anything else becomes an ERROR with a fixed message. Each result is first
 * stored in the callback's result field.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class ChannelUserInfoHandler implements PluginResultHandler {
	final ChannelTokenCallback channelLogin;
	
	ChannelUserInfoHandler(ChannelTokenCallback callback) {
		channelLogin = callback;
	}

	public void onHandlePluginResult(PluginResult result) {
		LogUtil.i("UserChannelLogin", "channelLoginUserInfo onSuccess:"
				+ result.getRawMessage());
		if (PluginResult.Status.OK == result.getStatus()) {
			Object raw = result.getRawMessage();
			if (raw instanceof UnifyUserInfo) {
				channelLogin.result = new PluginResult(PluginResult.Status.OK, raw);
				channelLogin.handler.onHandlePluginResult(channelLogin.result);
			} else {
				// A payload of any other type, null included, lands here even when the status is
				// OK.
				channelLogin.result = new PluginResult(PluginResult.Status.ERROR, "get userInfo failed");
				channelLogin.handler.onHandlePluginResult(channelLogin.result);
			}
		} else {
			channelLogin.result = new PluginResult(PluginResult.Status.ERROR, "get userInfo failed");
			channelLogin.handler.onHandlePluginResult(channelLogin.result);
		}
	}
}
