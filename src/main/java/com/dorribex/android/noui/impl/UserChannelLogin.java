/*
 * Implements the login plugin that runs the account login steps and relays generic GET and POST
 * calls to the server through HttpClient2. getAccountInfo runs a VerifyCredentialsTask on
 * HttpClient2's executor. onAccountRetrieveSucceeded stores the account and starts the player-id
 * check (CheckUidTask). requestOpenId saves the user and fetches the open and session ids; its
 * OpenIdCallback builds the final result and calls back into dlogLoginTrack and
 * invokeOnLoginListener. State is shared through RemoteConfig, the UserPrefs token store and the
 * static account field, and most overridden methods are empty or return null.
 */
package com.dorribex.android.noui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.utils.LogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserChannelLogin extends Plugin implements // NOPMD Android
		// Plugin
		UserLoginInterface // NOPMD loginPlugin
{

	private static final String logTag = "UserChannelLogin";
	/**
	 * The single instance is created lazily by getInstance; the empty byte array serves only as
	 * the lock monitor.
	 */
	private static UserChannelLogin instance;
	private static byte[] lock = new byte[0];

	/**
	 * Starts null. requestOpenId writes it to RemoteConfig as GameUid and into the saved user, and
	 * OpenIdCallback copies it into the login result.
	 */
	String gameUid = null;
	/**
	 * When this is empty, requestOpenId leaves the extraInfo parameter out of the open-id request.
	 */
	String extraInfo = "";
	private int errorCode = -1;
	/**
	 * Taken from RemoteConfig when the instance is built; tokenStore is created from this same
	 * context.
	 */
	Context context = RemoteConfig.getInstance().getContext();
	UserPrefs tokenStore = new UserPrefs(context);
	/**
	 * Static, so the last account passed to onAccountRetrieveSucceeded is shared by every
	 * instance.
	 */
	static Account account;

	public interface AccountCallback {
		void onSuccess();

		void onFail(ServerError serverError);
	}

	UserChannelLogin() {

	}

	public static UserChannelLogin getInstance() {
		// Double-checked creation. The unsynchronized test skips locking once the instance exists,
		// and the second test inside the lock stops two threads that both saw null from each
		// creating one.
		if (null == instance) {
			synchronized (lock) {
				if (null == instance) {
					instance = new UserChannelLogin();
				}
			}
		}
		return instance;
	}

	@Override
	protected void onInitialize(Context context) {

	}

	@Override
	public void channelLogin(HashMap<String, Object> hashMap,
			final PluginResultHandler pluginResultHandler) {
		LogUtil.d(logTag, "channelLoginUserInfo:" + (String) hashMap.get("loginUrl"));
		// The whole input map, including loginUrl itself, is sent as request parameters to the URL
		// stored under loginUrl. ChannelTokenCallback receives the reply together with the
		// caller's handler.
		HttpClient2.request("GET", (String) hashMap.get("loginUrl"), hashMap, 257, null, new ChannelTokenCallback(this, pluginResultHandler));
	}

	public void requestUserInfo(final PluginResultHandler handler) {
		// The handler is passed both inside the LoginErrorListener and directly, and both flags
		// are true.
		UserChannelLogin.AccountCallback callback = new LoginErrorListener(this, handler);
		getAccountInfo(callback, true, true,handler);
	}

	public void getAccountInfo(UserChannelLogin.AccountCallback callback, final boolean checkGameUid, final boolean isWxQQAuthorized,PluginResultHandler handler) {
		// Verification runs on HttpClient2's executor, so this method returns before any result
		// arrives.
		HttpClient2.getExecutor().execute(new VerifyCredentialsTask(this, checkGameUid, handler, callback));
	}

	public void onAccountRetrieveSucceeded(final Account account,final PluginResultHandler handler) {
		// 调起dlog插件
		invoke("com.calbedex.track.CalbeDexAPI", "onActionReportEvent", new Class<?>[]{Integer.class}, new Object[]{Integer.valueOf(1102)});
		RemoteConfig.getInstance().put("IsAuthorized", Boolean.valueOf(true));
		// The account is stored before checkGameUid runs, so UserChannelLogin.account already
		// holds it when the check's result arrives.
		UserChannelLogin.account = account;
		checkGameUid(account, new CheckUidHandler(this,account,handler));
	}

	/**
	 * Calls a method given only its class and method names. Static methods are invoked with no
	 * target; otherwise a fresh instance is made through the public no-argument constructor. Any
	 * exception, such as a missing class or method, is caught and ignored.
	 */
	private static void invoke(String className, String methodName,
							   Class<?>[] parametersTypes, Object[] paramValues) {
		try {
			// Get the class type
			Class<?> classType = Class.forName(className);

			// Get the method
			Method method = classType.getMethod(methodName, parametersTypes);

			Object classInstance = null;

			// If not static method
			if (!Modifier.isStatic(method.getModifiers())) {
				// Create object
				classInstance = classType.newInstance();
			}

			// Invoke the method
			method.invoke(classInstance, paramValues);
		} catch (Exception ex) {
		}
	}


	public void checkGameUid(final Account account, final PluginResultHandler handler) {
		// The player-id request is built and sent off the caller's thread, and its result reaches
		// handler through CheckUidCallback.
		HttpClient2.getExecutor().execute(new CheckUidTask(this,account,handler));
	}

	final void requestOpenId(final Account account,final PluginResultHandler handler) {
		RemoteConfig.getInstance().put("Userid", account.player.id);
		RemoteConfig.getInstance().put("GameUid", gameUid);
		RemoteConfig.getInstance().put("Gameid", account.game.id);
		RemoteConfig.getInstance().put("Username", account.player.nickname);
		// The identity fields are saved to RemoteConfig before the request is sent, so they are
		// stored whatever the open-id call returns.
		RemoteConfig.getInstance().save();
		LogUtil.d(logTag, "onAccountRetrieveSucceeded userId:" + account.player.id + ",gameUid:" + gameUid);
		// With a phone number, the phone is stored in both of the first two fields; otherwise the
		// nickname and an empty second field are stored.
		if (!TextUtils.isEmpty(account.player.phone)) {
			tokenStore.saveUser(account.player.phone, account.player.phone,
					account.player.id, gameUid);
		} else {
			tokenStore.saveUser(account.player.nickname, "",
					account.player.id, gameUid);
		}
		String userId = account.player.id;
		String extra = extraInfo;
		ServerCallback callback = new OpenIdCallback(this, account, handler);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("player_id", userId);
		if (!TextUtils.isEmpty(extra)) {
			params.put("extraInfo", extra);
		}
		params.put("sign_version", "0");
		// The reply is parsed as SocialLoginId and handed to OpenIdCallback. 4353 is the same
		// value RequestManager uses as retry for non-GET calls.
		HttpClient2.request("POST", "account/openid_sessionid",
				params, 4353, SocialLoginId.class, callback);
	}

	final void invokeOnLoginListener() {
		// The plugins found are checked again with instanceof before LoginListenerNotifier casts
		// them. Each is posted separately to the main looper, so the listeners run later on the UI
		// thread, not inside this call.
		List<PluginInterface> bindedPlugins = PluginManager.getDefault(null)
				.findAllPlugins(OnLoginListener.class);
		for (PluginInterface pluginInterface : bindedPlugins) {
			if (pluginInterface instanceof OnLoginListener) {
				new Handler(Looper.getMainLooper())
						.post(new LoginListenerNotifier(this, pluginInterface));
			}
		}
	}

	final void dlogLoginTrack(String userId, String openId, String gameId){
		if (dlogIsEnable()) {
			LogUtil.d(logTag, "dlogLoginTrack playerId:" + userId + " gameId:" + gameId + "  GameUid:" + ((String) RemoteConfig.getInstance().get("GameUid")));
			try {
				Map<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("player_id", userId);
				hashMap.put("open_id", openId);
				hashMap.put("Game_id", gameId);
				// Game_uid is filled with the player id passed in, not with the GameUid read from
				// RemoteConfig for the log line.
				hashMap.put("Game_uid", userId);
				PluginManager.getDefault(null).findPlugin("dlog").invoke("PlayerLogin", new Class<?>[]{Map.class}, new Object[]{hashMap});
			} catch (Exception e) {
				LogUtil.d(logTag, e.getMessage());
			}
		}
	}

	void dlogLogoutTrack(String userId, String openId, String gameId) {
		if (dlogIsEnable()) {
			LogUtil.d(logTag, "dlogLogoutTrack inside userId:" + userId + " openId:" + openId + " gameId:" + gameId);
			try {
				PluginManager.getDefault(null).findPlugin("dlog").invoke("PlayerLogout", new Class<?>[]{String.class, String.class, String.class}, new Object[]{userId, openId, gameId});
			} catch (Exception e) {
				LogUtil.d(logTag, e.getMessage());
			}
		}
	}

	private static boolean dlogIsEnable() {
		boolean isEnable;
		try {
			// Passing false for initialize only checks that the class can be found, without
			// running its static initializer. The check is repeated on every call.
			isEnable = Class.forName("com.calbedex.v2.CalbeDexV2API", false, UserChannelLogin.class.getClassLoader()) != null;
		} catch (Throwable e) {
			isEnable = false;
			LogUtil.e("SkynetDlog", "dlog jar is no found!");
		}
		return isEnable;
	}


	public void saveToken(String token, String tokenSecret) {
		// This is the same storage sequence as a successful unified login: UserPrefs first, then
		// RemoteConfig with is_token_ready set, then save.
		tokenStore.saveCredentials(token, tokenSecret);
		RemoteConfig.getInstance().put("access_token", token);
		RemoteConfig.getInstance().put("token_secret", tokenSecret);
		RemoteConfig.getInstance().put("is_token_ready", Boolean.valueOf(true));
		RemoteConfig.getInstance().save();
	}

	/**
	 * The overrides from here through getAccountList return null or have empty bodies.
	 */
	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public Object invoke(String methodName, Class<?>[] parametersTypes, Object[] paramValues) {
		return null;
	}

	@Override
	public Context getApplicationContext() {
		return null;
	}

	@Override
	public void makeToast(CharSequence sequence) {

	}

	@Override
	public void showLoadingBar(Activity activity) {

	}

	@Override
	public void closeLoadingBar() {

	}

	@Override
	public void socialLogin(Activity activity, int type,
			HashMap<String, Object> extraInfo, PluginResultHandler handler) {

	}

	@Override
	public void socialInit(Activity activity, HashMap<String, Object> extraInfo) {

	}

	@Override
	public void onCreate(Activity activity) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onRestart(Context context) {

	}

	@Override
	public void onResume(Activity activity) {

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
	public void socialLogout(Context context, PluginResultHandler handler) {

	}

	@Override
	public void getVerifyCode(PluginResultHandler handler) {

	}

	@Override
	public void getQQWXUserInfo(PluginResultHandler handler) {

	}

	@Override
	public void ledouNoUiAccountLogout(PluginResultHandler handler) {

	}

	@Override
	public void requestUserInfo(String s, String s1, PluginResultHandler pluginResultHandler) {

	}

	@Override
	public void guestLogin(PluginResultHandler pluginResultHandler) {

	}

	@Override
	public Object getExtendValue(String key) {
		return null;
	}

	@Override
	public void checkGameUid(String s, PluginResultHandler pluginResultHandler) {

	}

	@Override
	public void showBindPhone(Activity activity, PluginResultHandler pluginResultHandler) {

	}

	@Override
	public ArrayList<String> getAccountList() {
		return null;
	}

	@Override
	public void get(final String actionName, HashMap<String, Object> hashMap, final PluginResultHandler pluginResultHandler) {
		LogUtil.d(logTag, "get ："+actionName);
		// get and post differ only in the method string they pass to RequestManager.
		RequestManager("GET",actionName,hashMap,pluginResultHandler);


	}

	@Override
	public void post(String actionName, HashMap<String, Object> hashMap, final PluginResultHandler pluginResultHandler) {
		LogUtil.d(logTag, "post : "+actionName);
		RequestManager("POST",actionName,hashMap,pluginResultHandler);


	}
	public void RequestManager(String type, String actionName, HashMap<String, Object> hashMap, final PluginResultHandler pluginResultHandler ){
		LogUtil.d(logTag, "RequestManager  type"+type+"/actionName:"+actionName);

		// retry is 4353 for any type other than exactly "GET", so a lowercase "get" keeps 4353.
		int retry=4353;
		if(("GET").equals(type)){
			retry=257;
		}

		// Form encoding is chosen only when the map holds the string noui_form under the key
		// noui_form. Any other value, or a missing key, takes the plain request path with
		// RequestCallback2 and no result class.
		if(hashMap.get("noui_form")!=null&&hashMap.get("noui_form").equals("noui_form")){
			HttpClient2.requestForm(type, actionName, hashMap, retry, new NoUiFormCallback(this,pluginResultHandler));
		}else{
			HttpClient2.request(type, actionName, hashMap, retry, null, new RequestCallback2(this,pluginResultHandler));

		}

	}

}
