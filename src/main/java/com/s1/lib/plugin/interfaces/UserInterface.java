/*
 * Core user-account plugin contract: key names for player data, a LoginListener callback type,
 * login and account switching, score and achievement reporting, forum and settings screens, game
 * document storage, password and name changes, and background and guest login. Most calls report
 * through a PluginResultHandler, while isAuthorized, getConfig, getCurrentPlayer, getSkynetUser
 * and getExtendValue return their answer directly.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.sdk.lib.internal.Marker;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public interface UserInterface extends PluginInterface {
	/**
	 * String keys for player fields; the store they index is defined by implementations.
	 */
	public static final String NICK_NAME_KEY = "NICK_NAME";
	public static final String PID_KEY = "PID";
	public static final String GID_KEY = "GID";
	public static final String PLAYER_PAYMENT_GROUP_KEY = "PLAYER_PAYMENT_GROUP";
	public static final String LAST_LOGIN_NICK_NAME_KEY = "LAST_LOGIN_NICK_NAME";
	public static final String LAST_LOGIN_USER_ID_KEY = "LAST_LOGIN_USER_ID";
	public static final String PLAYER_PHONE_NUMBER_KEY = "PLAYER_PHONE_NUMBER";
	public static final String PLAYER_PHONE_ACTIVATE_KEY = "PLAYER_PHONE_ACTIVATE";
	public static final String PLAYER_AVATAR_URL_KEY = "PLAYER_AVATAR_URL";
	public static final String PLAYER_UDID_KEY = "PLAYER_UDID";
	public static final String GRADE_ID_KEY = "GRADE_ID";
	public static final String OPEN_ID_KEY = "OPEN_ID";
	
	/**
	 * 用户登录接口回调
	 */
	static interface LoginListener extends Marker {

		/**
		 * 成功回调方法
		 * 
		 * @param result
		 *            用户信息
		 */
		void onComplete(Object result);

		/**
		 * 失败的回调方法
		 * 
		 * @param errorCode
		 *            错误码
		 * @param msg
		 *            错误信息
		 */
		void onError(int errorCode, String msg);
		
		/**
		 * 用户取消登录授权回调方法
		 */
		void onCancel();

	}

	/**
	 * Login with the extra params
	 * 
	 * @param activity
	 * @param gCt
	 * @param type
	 * @param handler
	 */
	public void login(Activity activity, String gCt, LoginType2 type, PluginResultHandler handler);

	/**
	 * 切换账户
	 * 
	 * @param activity
	 * @param gCt
	 * @param handler
	 */
	public void switchAccount(Activity activity, String gCt, PluginResultHandler handler);

	/**
	 * 游戏上传分数
	 */
	public void reportScore(float scoreValue, String scoreStyle, boolean showRank);

	/**
	 * 是否已授权
	 */
	public boolean isAuthorized();

	/**
	 * Show the login view
	 * 
	 * @param activity
	 * @param extraMsg
	 *            : Extra info send to server
	 * @param handler
	 */
	public void showLoginView(Activity activity, String extraMsg, PluginResultHandler handler);

	/**
	 * 成就更新
	 * 
	 * @param scoreValue
	 */
	public void updateAchievement(float scoreValue, String scoreStyle, boolean showRank);

	/**
	 * 打开论坛界面
	 * 
	 * @param activity
	 */
	public void showForumPage(Activity activity);

	/**
	 * 打开设置界面
	 */
	public void showSettingsPage();

	/**
	 * Score style and period type are plain strings whose allowed values come from
	 * implementations.
	 */
	public void getCurrentPlayerScore(String scoreStyle, String periodType, PluginResultHandler handler);

	/**
	 * Looks up a configuration value by key and returns it directly as a String.
	 */
	public String getConfig(String key);

	/**
	 * Returns the player at once as a PluginResult, unlike the handler-based calls.
	 */
	public PluginResult getCurrentPlayer();

	public void commitGameTime();

	/**
	 * Stores raw bytes under filePath; downloadGameDocument later fetches by file name.
	 */
	public void storeGameDocument(String filePath, byte[] content, PluginResultHandler handler);

	public void modifyPwd(String oldPwd, String newPwd, PluginResultHandler handler);

	public void requestModifyName(String newName, PluginResultHandler handler);

	/**
	 * Date bounds are strings, so their format is set by the implementation.
	 */
	public void getAccountInfo(String account, String startDate, String endDate, PluginResultHandler handler);

	public void downloadGameDocument(String fileName, PluginResultHandler handler);

	public void ledouAccountLogout(PluginResultHandler handler);

	/**
	 * Backs the BACKGROUND_LOGIN modes of LoginType2 only by name; it takes just a handler.
	 */
	public void backgroundLogin(PluginResultHandler handler);

	public void guestLogin(Activity activity, String string, PluginResultHandler handler);

	/**
	 * Takes a String-to-String map of game data to trace.
	 */
	public void traceCurrentTimeGameData(HashMap<String, String> buildingParameter);

	/**
	 * Returns a PluginResult directly, like getCurrentPlayer.
	 */
	public PluginResult getSkynetUser();

	public void setPreventInfatuateListener(PluginResultHandler handler);

	/**
	 * Returns Object, so callers must cast according to the key they asked for.
	 */
	public Object getExtendValue(String key);
	
	public void showGuildView(Activity activity);

	/**
	 * 登录方式
	 */
	static enum LoginType2 {
		/**
		 * 初始化时登录
		 */
		BACKGROUND_LOGIN_FROM_INIT,

		/**
		 * 后台登录
		 */
		BACKGROUND_LOGIN,

		/**
		 * 切换账户
		 */
		SWITCH_ACCOUNT,
	}
}
