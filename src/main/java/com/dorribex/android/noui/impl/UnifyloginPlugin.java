/*
 * Bridges the plugin login interface to the UnifyLoginApi singleton. onInitialize creates the
 * preferences store and registers a login listener and a user-task callback on the API, and
 * onCreate initializes the API with the activity. Action methods log through showTips and forward
 * to the API, usually wrapping the caller's handler in a new listener built with this plugin.
 * Login, logout, user-task and task-transfer handlers sit in static fields, so each new setter or
 * login call replaces the previous handler.
 */
package com.dorribex.android.noui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.UnifyLoginApi;
import com.ixlavik.zenvidex.unifylogin.action.UserHelper;
import com.ixlavik.zenvidex.unifylogin.bean.LoginType;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.dorribex.jo.AppInfo2;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.ThreadManager;
import com.s1.lib.utils.ThreadManager.ThreadType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 统一登录SDK
 *
 */
public class UnifyloginPlugin extends Plugin implements UnifyLoginInterface, OnLifeCycleListener {

	/**
	 * Log tag, the simple class name, used by showTips and the other log calls.
	 */
	String tag = UnifyloginPlugin.class.getSimpleName();
	/**
	 * Static listener read by setUserGameData; while it is null, game data is only logged and
	 * dropped.
	 */
	static UnifyListener unifyListener;
	/**
	 * Shared by all instances and by the static channelLoginUserInfo; each keeps only the latest
	 * handler.
	 */
	static PluginResultHandler loginHandler, logoutHandler, userTaskHandler, taskTransferHandler;
	/**
	 * Created in onInitialize and null before it runs.
	 */
	UserPrefs storage;

	/**
	 * Created on the first call to lastLoginTypeIsChannel and reused afterwards.
	 */
	UserHelper userHelper;

	/**
	 * Registers both API callbacks with listener objects built around this plugin instance.
	 */
	@Override
	protected void onInitialize(Context context) {
		showTips("onInitialize");
		storage = new UserPrefs(context);

		UnifyLoginApi.getInstance().setLoginListener(new UnifyLoginCallback(this));
		UnifyLoginApi.getInstance().setmUserTaskCallback(new UserTaskListener(this));
	}

	@Override
	public void onApplicationCreate(Context context) {

	}

	/**
	 * Reads the app key and secret only for the log line below; init itself receives just the
	 * activity.
	 */
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		showTips("onCreate  Bundle");
		String key = RemoteConfig.getInstance(activity).getAppKey();
		String secret = RemoteConfig.getInstance(activity).getAppSecret();
		UnifyLoginApi.getInstance().init(activity);

		// The key is logged as is, while the secret shows as *** when set and as nothing when
		// empty.
		showTips(" Unify int key :" + key + "/secret" + (TextUtils.isEmpty(secret) ? "" : "***"));
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
		LogUtil.d(tag, "onResume");
		UnifyLoginApi.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	/**
	 * Maps plugin login codes to API login types: 301 becomes 1 and 302 becomes 2 with no extra
	 * map, while 303 and 304 both become 6 and differ only by the "type" entry in the map.
	 */
	@Override
	public void login(Activity activity, int loginType, PluginResultHandler resultHandler) {
		showTips("login loginType ：" + loginType);
		// Stored before the API call; any later login, unifyChannelLogin or channelLoginUserInfo
		// call replaces it.
		loginHandler = resultHandler;
		int type = 0;
		HashMap<String, Object> hm = null;
		switch (loginType) {
		case 301:
			type = 1;
			break;
		case 302:
			type = 2;
			break;
		case 303:
			type = 6;
			hm = new HashMap<String, Object>();
			hm.put("type", "qq");
			break;
		case 304:
			type = 6;
			hm = new HashMap<String, Object>();
			hm.put("type", "wechat");
			break;

		// Any other code keeps type 0 and a null map, and is still passed to the API.
		default:
			break;
		}

		UnifyLoginApi.getInstance().login(activity, type, hm);

	}

	@Override
	public void bindPhone(Activity activity, Map<String, Object> info, PluginResultHandler resultHandler) {
		showTips("bindPhone");
		// Unlike login, the handler is held by a listener made for this call rather than by a
		// static field.
		UnifyLoginApi.getInstance().bindPhone(activity, info, new BindPhoneResultListener(this, resultHandler));
	}

	@Override
	public void getVerificationCode(Activity activity, Map<String, Object> info, PluginResultHandler resultHandler) {
		showTips("getVerificationCode");
		// Writes "type" = "bindtype" into the caller's map, replacing any earlier "type" value;
		// info must be non-null and modifiable.
		info.put("type", "bindtype");
		UnifyLoginApi.getInstance().getVerificationCode(activity, info, new VerificationCodeListener(this, resultHandler));
	}

	@Override
	public void verifyID(Activity activity, Map<String, Object> info, PluginResultHandler resultHandler) {
		showTips("verifyID");
		UnifyLoginApi.getInstance().verifyID(activity, info, new VerifyIdListener(this, resultHandler));
	}

	@Override
	public void verifyRealName(Activity activity, Map<String, Object> info, PluginResultHandler resultHandler) {
		showTips("verifyRealName");
		// With no handler the request is only logged and nothing is started.
		if (resultHandler == null) {
			LogUtil.d(tag, "resultHandler is null");
		} else {
			// The "identifier" value must be a String or absent, or the cast throws; info must be
			// non-null.
			String identifier = (String) info.get("identifier");
			ThreadManager.getHandler(ThreadType.TempThread).post(
					new PaymentCheckTask(this, identifier, resultHandler));
		}
	}

	/**
	 * Turns the boolean into a Status.OK or Status.ERROR result carrying the string; resultHandler
	 * must not be null.
	 */
	final void handerResult(PluginResultHandler resultHandler, boolean ok, String result) {
		resultHandler.onHandlePluginResult(new PluginResult(ok ? PluginResult.Status.OK : PluginResult.Status.ERROR, result));
	}

	@Override
	public void showUserCenter(Activity activity, PluginResultHandler resultHandler) {
		showTips("showUserCenter");
		UnifyLoginApi.getInstance().showUserCenter(activity, new UserCenterListener(this, resultHandler));
	}

	@Override
	public void showAlertPopUp(Activity activity, PluginResultHandler resultHandler) {
		showTips("showAlertPopUp");
		UnifyLoginApi.getInstance().showAlertPopUp(activity, new AlertPopupListener(this, resultHandler));
	}

	@Override
	public void logout(Activity activity, PluginResultHandler resultHandler) {
		showTips("logout ");
		UnifyLoginApi.getInstance().logout(activity);
	}
	
	@Override
	public void initLogOutHandler(PluginResultHandler resultHandler) {
		logoutHandler = resultHandler;
	}
	
	/**
	 * The handler is bound to a new UnifyLoginCallback2 for this call instead of the shared
	 * loginHandler.
	 */
	@Override
	public void getUserAccount(Activity activity, PluginResultHandler resultHandler) {
		showTips("getUserAccount");
		UnifyLoginApi.getInstance().getUserAccount(activity, new UnifyLoginCallback2(this, resultHandler));
	}

	@Override
	public void showUserAgreementView(Activity activity, PluginResultHandler resutlHandler) {
		showTips("showUserAgreementView");
		UnifyLoginApi.getInstance().showUserAgreementView(activity,
				new UserAgreementListener(this, resutlHandler));
	}

	@Override
	public void showUserAgreementView(Activity activity, boolean ifShowUnReadTip, PluginResultHandler resutlHandler) {
		showTips("showUserAgreementView");
		UnifyLoginApi.getInstance().showUserAgreementView(activity, ifShowUnReadTip,
				new UserAgreementViewListener(this, resutlHandler));
	}

	/**
	 * The API names this view showUserSecretView; without the flag the handler goes to
	 * PrivacyViewListener, with it to PrivacyDialogListener.
	 */
	@Override
	public void showUserPrivacyView(Activity activity, PluginResultHandler resutlHandler) {
		showTips("showUserPrivacyView");
		UnifyLoginApi.getInstance().showUserSecretView(activity, new PrivacyViewListener(this, resutlHandler));
	}

	@Override
	public void showUserPrivacyView(Activity activity, boolean ifShowUnReadTip, PluginResultHandler resutlHandler) {
		showTips("showUserPrivacyView");
		UnifyLoginApi.getInstance().showUserSecretView(activity, ifShowUnReadTip,
				new PrivacyDialogListener(this, resutlHandler));
	}

	@Override
	public void showProtocolView(Activity activity, int agreementType, PluginResultHandler resutlHandler) {
		showTips("showAgreementView");
		UnifyLoginApi.showAgreement(agreementType, new PrivacyViewCallback(this, resutlHandler));
	}

	@Override
	public void getProtocol(Activity activity, int agreementType, PluginResultHandler resultHandler) {
		showTips("getAgreement");
		UnifyLoginApi.getAgreement(agreementType, new AgreementContentListener(this, resultHandler, agreementType));
	}

	/**
	 * Only swaps the stored handler; the API-side user-task callback was registered once in
	 * onInitialize.
	 */
	@Override
	public void setmUserTaskCallback(Activity activity, PluginResultHandler resultHandler) {
		showTips("setmUserTaskCallback");
		userTaskHandler = resultHandler;
	}

	@Override
	public void setTaskTransferCallback(Activity activity, PluginResultHandler resultHandler) {
		showTips("setTaskTransferCallback");
		taskTransferHandler = resultHandler;
	}

	/**
	 * Passes the array to unifyListener with 0 as the first argument.
	 */
	@Override
	public void setUserGameData(JSONArray array) {
		showTips("setTaskTransferCallback:" + unifyListener);
		if (unifyListener != null) {
			unifyListener.onResult(0, array);
		} else {
			showTips("setTaskTransferCallback: mUnifyListener  is null ");
		}
	}

	@Override
	public void setUserDataType(int type) {
		showTips("setUserDataType : "+type);
		UnifyLoginApi.getInstance().setUserdataType(type);
	}

	@Override
	public void showBindPhoneDialog(Activity activity, HashMap<String, Object> userInfo,
			PluginResultHandler resultHandler) {
		showTips("showBindPhoneDialog");
		// With no map, builds one from RemoteConfig's access token, token secret and "Userid"
		// value under UnifyKey_ keys; a supplied map is passed on unchanged.
		if (null == userInfo) {
			userInfo = new HashMap<String, Object>();
			userInfo.put("UnifyKey_AccessToken", RemoteConfig.getInstance().getAccessToken());
			userInfo.put("UnifyKey_TokenSecret", RemoteConfig.getInstance().getTokenSecret());
			userInfo.put("UnifyKey_playerId", RemoteConfig.getInstance().getValue("Userid"));
		}
		UnifyLoginApi.getInstance().showBindPhoneDialog(activity, userInfo,
				new BindPhoneListener(this, resultHandler));
	}

	@Override
	public void setThirdLoginButtonHide(int loginTyepe) {
		showTips("setThirdLoginButtonHide loginTyepe： "+loginTyepe);
		UnifyLoginApi.getInstance().setThirdLoginButtonHide(loginTyepe);
	}

	@Override
	public void setModifyUserInfoListener(PluginResultHandler resultHandler) {
		showTips("setModifyUserInfoListener ");
		UnifyLoginApi.setModifyUserInfoListener(new UserInfoModifyListener(this, resultHandler));
	}

	/**
	 * Sends the same message to both Android Log and LogUtil under tag.
	 */
	final void showTips(String tip) {
		Log.d(tag, tip);
		LogUtil.d(tag, tip);
	}

	@Override
	public void setDebug() {
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		showTips("onRequestPermissionsResult ");
		UnifyLoginApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	@Override
	public void setSafeAlertEnabled(Activity activity, boolean enabled) {
		showTips("setSafeAlertEnabled " + enabled);
		UnifyLoginApi.setSafeAlertEnabled(activity, enabled);
	}

	/**
	 * Channel login uses API type 8 with the caller's map, storing the handler in loginHandler
	 * exactly as login does.
	 */
	@Override
	public void unifyChannelLogin(Activity activity, HashMap<String, Object> info,
			PluginResultHandler resultHandler) {
		showTips("unifyChannelLogin");
		loginHandler = resultHandler;
		UnifyLoginApi.getInstance().login(activity, 8, info);
	}

	/**
	 * Returns true only when all three hold: the last login type equals LoginType.HChannelToken's
	 * value, the class named by AppInfo2.info "class_name" exists per DeviceInfo.hasClass, and
	 * remote config "channel_quick_login" is exactly "true"; "TRUE" gives false because equals is
	 * case-sensitive.
	 */
	@Override
	public boolean lastLoginTypeIsChannel(Activity context) {
		if (userHelper == null) {
			userHelper = new UserHelper(context);
		}
		int lastType = userHelper.getLastLoginType();
		String channelClass = (String) AppInfo2.info.get("class_name");
		String useChannel = RemoteConfig.getInstance(context).getString("channel_quick_login");
		String s = String.format(" %d  %s  %s", lastType, channelClass, useChannel);
		boolean ok = lastType == LoginType.HChannelToken.getValue() && DeviceInfo.hasClass(channelClass)
				&& (!TextUtils.isEmpty(useChannel) && useChannel.equals("true"));
		LogUtil.d(tag, "---" + s);
		return ok;
	}

	/**
	 * Static, so no plugin instance is needed; it replaces loginHandler and logs in with API type
	 * 2, as login does for code 302, passing the token and secret.
	 */
	public static void channelLoginUserInfo(Activity context, String accesstoken, String tokenSecret,
			PluginResultHandler resultHandler) {
		Log.d("UnifyloginPlugin", "channelLoginUserInfo");
		LogUtil.d("UnifyloginPlugin", "channelLoginUserInfo");
		loginHandler = resultHandler;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accessToken", accesstoken);
		params.put("tokenSecret", tokenSecret);
		UnifyLoginApi.getInstance().login(context, 2, params);
	}

}
