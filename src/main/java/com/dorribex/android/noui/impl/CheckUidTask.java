/*
 * Builds and sends the authenticated POST that looks up a player id for the account's game and
 * user. UserChannelLogin.checkGameUid runs it as a Runnable on HttpClient2's executor. The request
 * carries game_id, uid, nudid and udid. Its reply goes to a CheckUidCallback, which reads this
 * task's handler field, so the handler given here is where the result lands.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.dorribex.android.noui.bean.Account;
import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

final class CheckUidTask implements Runnable {
	final UserChannelLogin login;
	final Account account;
	final PluginResultHandler handler;

	CheckUidTask(UserChannelLogin login, Account $account, PluginResultHandler $handler) {
		this.login = login;
		account = $account;
		handler = $handler;
	}

	@Override
	public final void run() {
		String gameId = account.game.id;
		String gameUid = account.player.id;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("game_id", gameId);
		params.put("uid", gameUid);
		String url = SdkConfig.feedUrl + "account/getPlayerId";
		LogUtil.d("UserChannelLogin", "checkUid url:" + url + ",userId:" + gameUid + ",gameid:" + gameId);
		params.put("nudid", RemoteConfig.getInstance().getNudid());
		params.put("udid", RemoteConfig.getInstance().getUdid());
		// The Authorization header is computed from the same URL and method that the request is
		// sent with.
		HttpRequest request = HttpRequest.convert(url, params)
				.method(HttpRequest.Method.POST)
				.addHeader("Authorization", HttpClient2.getAuthorization(url, 4353, "POST"));
		OkHttpUtils.getInstance().loadHttpRequest(request, new CheckUidCallback(this));
	}
}
