/*
 * Receives the unified-login SDK's outcome events and forwards them to the static handlers held by
 * UnifyloginPlugin, logging each event through plugin.showTips first. On success it persists the
 * access token and secret when both are present, and writes the player and game identity into
 * RemoteConfig. It then sends the converted UnifyUserInfo as OK, notifies login listeners and
 * records a tracking event. Failure and cancel become ERROR and CANCEL results, and logout becomes
 * OK. When the relevant handler is null, the event goes no further than the tip.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;

import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.dorribex.android.noui.helper.UnifyHelper;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

final class UnifyLoginCallback implements UnifyLoginListener {
	final UnifyloginPlugin plugin;

	UnifyLoginCallback(UnifyloginPlugin unifyloginPlugin) {
		this.plugin = unifyloginPlugin;
	}

	@Override
	public final void loginSuccess(UserInfo info) {
		plugin.showTips("loginSuccess");
		// Nothing happens past the tip when AccountManager holds no unify login result, even if a
		// handler is waiting.
		if (AccountManager.getInstance().getUnifyLoginResult() != null) {
			if (UnifyloginPlugin.loginHandler != null) {

				plugin.showTips("loginSuccess  loginHandlerUnity userInfo :" + info.getAccountInfo().player_id);
				UserPrefs storage = plugin.storage;
				String token = info.accessToken;
				String tokenSecret = UnifyLoginCache.get().getTokenSecret();
				// Credentials are stored only as a pair. If either the token or the secret is
				// empty, neither is saved and is_token_ready is left as it was.
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {
					storage.saveCredentials(token, tokenSecret);
					RemoteConfig remoteConfig = RemoteConfig.getInstance();
					remoteConfig.put("access_token", token);
					remoteConfig.put("token_secret", tokenSecret);
					remoteConfig.put("is_token_ready", Boolean.valueOf(true));
					remoteConfig.save();
				} else {
					LogUtil.d("UnifyloginPlugin", "access token or token secret is empty");
				}
				RemoteConfig.getInstance().put("Userid", info.account_info.player_id);
				// GameUid is set to the player id, the same value as Userid.
				RemoteConfig.getInstance().put("GameUid", info.account_info.player_id);
				RemoteConfig.getInstance().put("Gameid", info.game_info.game_id);
				RemoteConfig.getInstance().put("Username", info.account_info.nick_name);
				RemoteConfig.getInstance().put("IsAuthorized", Boolean.valueOf(true));
				RemoteConfig.getInstance().save();
				UnifyUserInfo userInfo = UnifyHelper.toUnifyUserInfo(info);
				// The handler is called before the listeners and the tracking call, so it sees the
				// login first.
				UnifyloginPlugin.loginHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, userInfo));
				UnifyHelper.notifyLoginListeners();
				UnifyHelper.trackPlayerLogin(info.account_info.player_id, info.openId, info.game_info.game_id);

			} else {
				plugin.showTips("loginSuccess  loginHandlerUnity is null");
			}
		}
	}

	@Override
	public final void loginFail(int code, String error) {
		plugin.showTips("loginFail code :" + code + "/error:" + error);
		if (UnifyloginPlugin.loginHandler != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The ERROR payload is a map with keys code and error rather than a message string.
			map.put("code", code);
			map.put("error", error);
			UnifyloginPlugin.loginHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, map));
		}
	}

	/**
	 * 退出登陆
	 */
	@Override
	public final void loginout() {
		plugin.showTips("loginout ");
		if (UnifyloginPlugin.logoutHandler != null) {
			UnifyloginPlugin.logoutHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}

	}

	@Override
	public final void onCancel() {
		plugin.showTips("onCancel ");
		if (UnifyloginPlugin.loginHandler != null) {
			UnifyloginPlugin.loginHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}
}
