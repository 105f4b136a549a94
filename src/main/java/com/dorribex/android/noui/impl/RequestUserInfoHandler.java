/*
 * Turns a JSON user-info response into a UserInfo object and hands it to the channel login
 * callback. On OK status with a JsonParams payload, ten fields are copied by key, for example
 * "avatarUrl" into head and "loginStatus" read as an int. The PluginResult is stored in
 * channelLogin.result and then delivered through channelLogin.handler. Any other status or payload
 * type goes through the same two steps with an ERROR result reading "get userInfo failed".
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.single.pack.entity.UserInfo;
import com.s1.json.core.JsonParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class RequestUserInfoHandler implements PluginResultHandler {
	final ChannelTokenCallback channelLogin;
	
	RequestUserInfoHandler(ChannelTokenCallback channelLogin) {
		this.channelLogin = channelLogin;
	}

	public void onHandlePluginResult(PluginResult result) {
		LogUtil.i("UserChannelLogin", "requestUserInfo onSuccess:"
				+ result.getRawMessage());
		// uinfo stays null outside the JsonParams branch and is only used inside it.
		UserInfo uinfo = null;
		if (PluginResult.Status.OK == result.getStatus()) {
			Object raw = result.getRawMessage();
			if (raw instanceof JsonParams) {
				JsonParams params = (JsonParams) raw;
				uinfo = new UserInfo();
				// None of these lookups is guarded or caught. Any exception thrown here propagates
				// out of this method, and then no result reaches channelLogin.handler.
				uinfo.openId = params.get("open_id").getAsString();
				uinfo.sessionId = params.get("session_id").getAsString();
				uinfo.userId = params.get("userID").getAsString();
				uinfo.gameId = params.get("game_id").getAsString();
				uinfo.userName = params.get("username").getAsString();
				uinfo.nickname = params.get("nickname").getAsString();
				uinfo.loginStatus = params.get("loginStatus").getAsInt();
				uinfo.gender = params.get("gender").getAsString();
				uinfo.phone = params.get("phone").getAsString();
				uinfo.head = params.get("avatarUrl").getAsString();

				channelLogin.result = new PluginResult(PluginResult.Status.OK, uinfo);
				channelLogin.handler.onHandlePluginResult(channelLogin.result);
			} else {
				channelLogin.result = new PluginResult(PluginResult.Status.ERROR, "get userInfo failed");
				channelLogin.handler.onHandlePluginResult(channelLogin.result);
			}
		} else {
			channelLogin.result = new PluginResult(PluginResult.Status.ERROR, "get userInfo failed");
			channelLogin.handler.onHandlePluginResult(channelLogin.result);
		}
	}
}
