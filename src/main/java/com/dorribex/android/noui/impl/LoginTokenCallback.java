package com.dorribex.android.noui.impl;

import android.text.TextUtils;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginTokenCallback implements ServerCallback {
	final UserLoginPlugin login;
	final PluginResultHandler handler;

	LoginTokenCallback(UserLoginPlugin login, PluginResultHandler handler) {
		this.login = login;
		this.handler = handler;
	}

	@Override
	public void onSuccess(Object obj) {
		// The response carries the access token and its secret, so it is not logged
		LogUtil.d("UserLoginPlugin", "login onSuccess");
		try {
			JSONObject jo = new JSONObject(obj.toString()).getJSONObject("result");
			login.saveToken(jo.getString("token_key"), jo.getString("token_secret"));
			login.requestUserInfo(new LoginResultHandler(login, handler));
		} catch (JSONException e) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
		}
	}

	@Override
	public void onFail(ServerError error) {
		LogUtil.d("UserLoginPlugin", "login onFail:" + error.err_code + " msg:" + error.err_detail);
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
				TextUtils.isEmpty(error.err_detail) ? "login failed" : error.err_detail));
	}
}
