/*
 * Extends the user contract for mobile accounts with leaderboard identifier parsing, broadcast
 * signature checks on an Intent, phone binding and a settings screen.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.s1.lib.plugin.PluginResultHandler;

public interface MobileUserInterface extends UserInterface {

	/**
	 * 解析排行榜的标志
	 */
	public void parseLeaderboardIdentifier(String identifier, PluginResultHandler handler);

	/**
	 * 是否是有效的广播签名
	 */
	public boolean isBoardcastSignValid(Intent intent);

	
	/**
	 * 绑定手机。
	 * 
	 */
	void showBindPhoneView(Activity activity);
	
	/**
	 * 显示设置界面。
	 * 
	 */
	public void showSettingsView(Context context);
	
}
