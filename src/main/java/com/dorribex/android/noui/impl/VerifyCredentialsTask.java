/*
 * Builds and sends the GET request to account/verify_credentials. run gathers the parameters:
 * versions, channel, an init flag taken from autoLogin, and device ids when available. It signs
 * the request with an Authorization header and passes it to OkHttpUtils along with a
 * VerifyCredentialsCallback. That callback reads login, handler and listener back from this task.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceInfo;

import java.util.HashMap;

final class VerifyCredentialsTask implements Runnable {
	final UserChannelLogin login;
	final PluginResultHandler handler;
	final boolean autoLogin;
	final UserChannelLogin.AccountCallback listener;

	VerifyCredentialsTask(UserChannelLogin login, boolean autoLogin, 
			PluginResultHandler handler, UserChannelLogin.AccountCallback listener) {
		this.login = login;
		this.autoLogin = autoLogin;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		HashMap<String, String> paramsm = new HashMap<String, String>();
		paramsm.put("sdk_version", "2.0");
		paramsm.put("game_version", DeviceInfo.getGameVersion(login.context));
		paramsm.put("channel_id", RemoteConfig.getInstance().getChannelId());
		// For example, autoLogin true sends init=1 and false sends init=0.
		paramsm.put("init", autoLogin ? "1" : "0");
		paramsm.put("sign_version", "0");
		
		String url = HttpClient2.RequestBuilder.buildUrl("account/verify_credentials",
				257);
		// nudid and udid are added only when RemoteConfig.getInstance() returns an instance.
		if (RemoteConfig.getInstance() != null) {
			paramsm.put("nudid",
					RemoteConfig.getInstance().getNudid());
			paramsm.put("udid",
					RemoteConfig.getInstance().getUdid());
		}
		// The Authorization value is computed from the same url, the same 257 argument and the GET
		// method used for the request, so changing one of them means changing the others to match.
		HttpRequest request = HttpRequest.convert(url, paramsm)
				.requestMax(3)
				.method(HttpRequest.Method.GET)
				.addHeader(
						"Authorization",
						HttpClient2.getAuthorization(url, 257,
								"GET"));

		// The callback is given this task, which is how the reply reaches login, handler and
		// listener.
		OkHttpUtils.getInstance().loadHttpRequest(request,
				new VerifyCredentialsCallback(this));
	
	}

}
