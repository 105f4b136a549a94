/*
 * Finishes a login once the server returns the open id and session id. onSuccess merges them with
 * the account's game and player data and with the login's extraInfo and gameUid into a JsonParams
 * result. It then records a dlog login event, hands the result to the handler and notifies
 * OnLoginListener plugins. onFail marks the user as not authorized in RemoteConfig, saves that,
 * and reports ERROR.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;

import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.s1.json.core.JsonParams;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class OpenIdCallback implements ServerCallback {
	final UserChannelLogin login;
	final Account account;
	final PluginResultHandler handler;

	OpenIdCallback(UserChannelLogin $login, Account $account, PluginResultHandler $handler) {
		login = $login;
		account = $account;
		handler = $handler;
	}

	@Override
	public final void onSuccess(Object raw) {
		LogUtil.i("UserChannelLogin", "Open id & session id are got.");
		// The cast relies on requestOpenId asking HttpClient2 to parse the reply as SocialLoginId.
		SocialLoginId sessionId = (SocialLoginId) raw;
		JsonParams attachment = new JsonParams();
		attachment.put("extra_info", login.extraInfo);
		attachment.put("game_id", account.game.id);
		attachment.put("open_id", sessionId.openid);
		attachment.put("session_id", sessionId.sessionid);
		attachment.put("avatarUrl", account.player.avatar_url);
		attachment.put("username", account.player.nickname);
		attachment.put("nickname", account.player.nick_name);
		attachment.put("userID", account.player.id);
		attachment.put("gameUid", login.gameUid);
		attachment.put("gender", Integer.valueOf(account.player.gender));
		attachment.put("phone", account.player.phone);
		// loginStatus is 4 when the player has a non-empty phone and 6 otherwise. A null phone
		// also yields 6, because TextUtils.isEmpty treats null as empty.
		if (!TextUtils.isEmpty(account.player.phone)) {
			attachment.put("loginStatus", Integer.valueOf(4));
		} else {
			attachment.put("loginStatus", Integer.valueOf(6));
		}
		login.dlogLoginTrack(account.player.id, sessionId.openid, account.game.id);

		PluginResult result = new PluginResult(PluginResult.Status.OK, attachment);
		if (null != handler) {
			handler.onHandlePluginResult(result);
			LogUtil.d("UserChannelLogin", "login response result:" + result.getMessage());
		}
		// Listeners are notified even when handler is null, and always after the handler has run.
		login.invokeOnLoginListener();
	}

	@Override
	public final void onFail(ServerError serverError) {
		RemoteConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
		RemoteConfig.getInstance().save();
		if (null != handler) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
		}
		LogUtil.e("UserChannelLogin", "get openid error:" + serverError.toString());
	}

}
