package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.HashMap;

/**
 * QQ 插件（"qq"）
 */
public interface QQInterface extends PluginInterface {

	public boolean isSupport();

	public void getQQUserInfo(PluginResultHandler handler);

	public void getQQUserInfoAutoLogin(Activity activity, String extraInfo, PluginResultHandler handler);

	public void getSnsToken(Activity activity, String extraInfo, PluginResultHandler handler);

	public void sendQQShareMessage(Activity activity, HashMap<String, Object> shareParams);

	public void sendQQShareMessage(Activity activity, HashMap<String, Object> shareParams, PluginResultHandler handler);
}
