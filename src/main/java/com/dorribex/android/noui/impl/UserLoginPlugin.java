package com.dorribex.android.noui.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.LedouAccounts;
import com.dorribex.android.noui.helper.MultiUserManager;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.PreferenceStore;
import com.s1.lib.plugin.interfaces.ShareInterface;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 无界面账号插件（"user"）：游客登录、第三方登录、快速登录账号列表、登出、游戏UID校验、账号接口请求、用户协议与隐私政策界面。
 * 登录取得令牌后与渠道登录走同一流程（verify_credentials、getPlayerId、openid_sessionid），结果为 JsonParams。
 */
public class UserLoginPlugin extends UserChannelLogin {

	private static final String logTag = "UserLoginPlugin";
	private static UserLoginPlugin instance;
	String openId;

	private UserLoginPlugin() {
	}

	public static UserLoginPlugin getInstance() {
		synchronized (UserLoginPlugin.class) {
			if (null == instance) {
				instance = new UserLoginPlugin();
			}
		}
		return instance;
	}

	/** 账号接口请求；"login"、"loginbyphone" 为登录，取得令牌后返回用户信息 */
	@Override
	public void post(String actionName, HashMap<String, Object> hashMap, PluginResultHandler pluginResultHandler) {
		if ("login".equals(actionName) || "loginbyphone".equals(actionName)) {
			LogUtil.d(logTag, "login type:" + hashMap.get("type"));
			HttpClient2.request("POST", actionName, hashMap, 4353, null, new LoginTokenCallback(this, pluginResultHandler));
		} else {
			super.post(actionName, hashMap, pluginResultHandler);
		}
	}

	@Override
	public void guestLogin(PluginResultHandler handler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", 1);
		post("login", params, handler);
	}

	/** 第三方登录：登录类型相同的社交插件完成授权并给出登录地址，再以该地址登录 */
	@Override
	public void socialLogin(Activity activity, int type, HashMap<String, Object> extraInfo, PluginResultHandler handler) {
		for (PluginInterface plugin : PluginManager.getDefault(null).findAllPlugins(ShareInterface.class)) {
			ShareInterface sns = (ShareInterface) plugin;
			if (sns.getLoginType() == type) {
				String extra = extraInfo == null ? null : new JSONObject(extraInfo).toString();
				sns.login(activity, extra, new SnsLoginHandler(this, extraInfo, handler));
				return;
			}
		}
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "login type " + type + " is not supported"));
	}

	/** 清除社交账号的令牌并登出 */
	@Override
	public void socialLogout(Context context, PluginResultHandler handler) {
		for (PluginInterface plugin : PluginManager.getDefault(null).findAllPlugins(PreferenceStore.class)) {
			((PreferenceStore) plugin).clearSnsToken();
		}
		ledouNoUiAccountLogout(handler);
	}

	@Override
	public void ledouNoUiAccountLogout(PluginResultHandler handler) {
		if (account != null) {
			dlogLogoutTrack(account.player.id, openId, account.game.id);
		}
		UserChannelLogin.account = null;
		openId = null;
		tokenStore.clearAll();
		RemoteConfig config = RemoteConfig.getInstance();
		config.put("access_token", null);
		config.put("token_secret", null);
		config.put("is_token_ready", Boolean.valueOf(false));
		config.put("IsAuthorized", Boolean.valueOf(false));
		config.commit();
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, "logout"));
		}
	}

	@Override
	public Object getExtendValue(String key) {
		if (UserInterface.LAST_LOGIN_USER_ID_KEY.equals(key)) {
			return tokenStore.getLastUid();
		} else if (UserInterface.PLAYER_PHONE_NUMBER_KEY.equals(key)) {
			return tokenStore.getPlayerPhone();
		}
		return null;
	}

	/** 向服务器取当前账号的游戏UID，与传入的比对 */
	@Override
	public void checkGameUid(String gameUid, PluginResultHandler handler) {
		if (account == null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not login"));
		} else {
			checkGameUid(account, new GameUidCheckHandler(gameUid, handler));
		}
	}

	/** 本机登录过的账号名 */
	@Override
	public ArrayList<String> getAccountList() {
		ArrayList<String> names = new ArrayList<String>();
		for (LedouAccounts saved : MultiUserManager.getInstance().loadAccounts()) {
			names.add(saved.username);
		}
		return names;
	}

	/** 当前登录的账号，未登录时为 null */
	public Account getAccount() {
		return account;
	}

	/** 登录成功后记下账号（有绑定手机时以手机号为名），用于账号列表与登出 */
	final void onLoggedIn(String openId) {
		this.openId = openId;
		LedouAccounts saved = new LedouAccounts();
		saved.username = TextUtils.isEmpty(account.player.phone) ? account.player.nickname : account.player.phone;
		saved.appkey = RemoteConfig.getInstance().getAppKey();
		saved.openid = openId;
		MultiUserManager.getInstance().saveAccount(saved);
	}

	public void showUserAgreementView(Activity activity, boolean buttonStatus, PluginResultHandler handler) {
		UnifyLoginInterface unify = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
		if (unify == null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "agreement view is not available"));
		} else {
			unify.showUserAgreementView(activity, buttonStatus, handler);
		}
	}

	public void showUserPrivacyView(Activity activity, boolean buttonStatus, PluginResultHandler handler) {
		UnifyLoginInterface unify = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
		if (unify == null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "privacy view is not available"));
		} else {
			unify.showUserPrivacyView(activity, buttonStatus, handler);
		}
	}
}
