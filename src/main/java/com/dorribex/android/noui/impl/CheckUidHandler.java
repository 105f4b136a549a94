/*
 * Continues the login flow after a uid check. An OK result is parsed as JSON, and result.player_id
 * is stored in login.gameUid before login.requestOpenId(account, handler) is called. A JSON error
 * becomes an ERROR "server_error" result, and a non-OK result is passed on to handler unchanged.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckUidHandler implements PluginResultHandler {
	final UserChannelLogin login;
	final Account account;
	final PluginResultHandler handler;

	CheckUidHandler(UserChannelLogin login, Account account, 
			PluginResultHandler handler) {
		this.login = login;
		this.account = account;
		this.handler = handler;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (PluginResult.Status.OK == result.getStatus()) {
			LogUtil.d("UserChannelLogin",
					"onAccountRetrieveSucceeded checkUid result:"
							+ result.getMessage());
			JSONObject jo_result;
			try {
				jo_result = new JSONObject(result.getMessage());
				if (jo_result != null) {
					JSONObject jo_data = jo_result.getJSONObject("result");
					// gameUid lives on the shared login object and is set before requestOpenId
					// runs.
					login.gameUid = jo_data.getString("player_id");
					LogUtil.d("UserChannelLogin", "result data json:"
							+ jo_data.toString() + " | GameUid:" + login.gameUid);

					login.requestOpenId(account, handler);
				} else {
					handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "server_error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "server_error"));
			}
		} else {
			// Forwarding the result unchanged lets the caller see the original status and message.
			handler.onHandlePluginResult(result);
		}
	}

}
