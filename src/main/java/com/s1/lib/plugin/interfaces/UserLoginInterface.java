package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账号登录插件（"user"、"channelUser"）
 */
public interface UserLoginInterface extends PluginInterface {

	public void channelLogin(HashMap<String, Object> params, PluginResultHandler handler);

	public void socialInit(Activity activity, HashMap<String, Object> extraInfo);

	public void socialLogin(Activity activity, int type, HashMap<String, Object> extraInfo, PluginResultHandler handler);

	public void socialLogout(Context context, PluginResultHandler handler);

	public void guestLogin(PluginResultHandler handler);

	public void getVerifyCode(PluginResultHandler handler);

	public void getQQWXUserInfo(PluginResultHandler handler);

	public void ledouNoUiAccountLogout(PluginResultHandler handler);

	public void requestUserInfo(String gameId, String playerId, PluginResultHandler handler);

	public Object getExtendValue(String key);

	public void checkGameUid(String gameUid, PluginResultHandler handler);

	public void showBindPhone(Activity activity, PluginResultHandler handler);

	public ArrayList<String> getAccountList();

	public void get(String actionName, HashMap<String, Object> params, PluginResultHandler handler);

	public void post(String actionName, HashMap<String, Object> params, PluginResultHandler handler);

	public void onCreate(Activity activity);

	public void onActivityResult(int requestCode, int resultCode, Intent intent);

	public void onNewIntent(Intent intent);

	public void onRestart(Context context);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);
}
