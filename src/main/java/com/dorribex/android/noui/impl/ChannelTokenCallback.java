/*
 * Handles the server reply to a channel token request. It reads result.token_key and
 * result.token_secret, saves them in RemoteConfig with is_token_ready set, and then asks for user
 * info: through UnifyloginPlugin in unify login mode, otherwise through login.requestUserInfo.
 * Each of those user-info handlers is given this callback. A JSON parse error or a server failure
 * becomes an ERROR PluginResult for handler, and is dropped when handler is null.
 */
package com.dorribex.android.noui.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PluginInvoker;

import org.json.JSONException;
import org.json.JSONObject;

final class ChannelTokenCallback implements ServerCallback {
	final UserChannelLogin login;
	final PluginResultHandler handler;
	/**
	 * Holds the latest ERROR result built by a failure path; the success path leaves it untouched.
	 */
	PluginResult result;
	
	ChannelTokenCallback(UserChannelLogin channelLogin, PluginResultHandler handler) {
		login = channelLogin;
		this.handler = handler;
	}

	@Override
	public void onSuccess(Object obj) {
		// The response carries the access token and its secret, so it is not logged
		LogUtil.d("UserChannelLogin", "onSuccess");
		JSONObject tojson;
		try {
			tojson = new JSONObject(obj.toString());
			// getJSONObject and getString throw JSONException when a key is missing, so a reply
			// without result, token_key or token_secret ends in the catch and yields an ERROR
			// result.
			JSONObject jo = tojson.getJSONObject("result");
			String token_key = jo.getString("token_key");
			String token_secret = jo.getString("token_secret");

			RemoteConfig config = RemoteConfig.getInstance();
			config.put("access_token", token_key);
			config.put("token_secret", token_secret);
			config.put("is_token_ready", true);
			// The three values are committed together before either user-info request starts.
			config.commit();
			

			if (DeviceInfo.isUnifyLoginMode()) {
				// The target is named by a class-name string and a parameter-type list, so these
				// four types must match channelLoginUserInfo's signature exactly.
				PluginInvoker.invokeClass("com.dorribex.android.noui.impl.UnifyloginPlugin", "channelLoginUserInfo",
						new Class<?>[] { Activity.class, String.class, String.class, PluginResultHandler.class },
						new Object[] { RemoteConfig.getInstance().getActivity(), token_key,
						token_secret, new ChannelUserInfoHandler(this) });
			} else {
				login.requestUserInfo(new RequestUserInfoHandler(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (handler != null) {
				result = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
				handler.onHandlePluginResult(result);
			}
		}
	}

	@Override
	public void onFail(ServerError arg0) {
		LogUtil.d("UserChannelLogin", "onFail:" + arg0.err_code + "msg:" + arg0.err_detail);
		// An empty err_detail is replaced with a default text, so the ERROR result never carries
		// an empty message.
		if (TextUtils.isEmpty(arg0.err_detail)) {
			arg0.err_detail = "get ledou user info failed";
		}
		if (handler != null) {
			result = new PluginResult(PluginResult.Status.ERROR, arg0.err_detail);
			handler.onHandlePluginResult(result);
		}
	}
}
