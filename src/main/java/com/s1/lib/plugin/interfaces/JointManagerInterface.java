/*
 * Plugin contract for a joint platform SDK covering initialization, entering the platform, login,
 * charging, logout and exit, each reporting through a PluginResultHandler.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginResultHandler;

public interface JointManagerInterface extends PluginInterface {
	void initSdk(Context context, PluginResultHandler handler);

	void enterPlatform(Context context, PluginResultHandler handler);

	/**
	 * setCurrentActivity and hasMethod are the only members here that take no PluginResultHandler.
	 */
	void setCurrentActivity(Activity activity);

	void showLoginView(Activity activity, String game_ct, PluginResultHandler handler);

	/**
	 * saleMoney is a float amount given alongside the partner's own order id.
	 */
	void showChargeView(Activity activity, String productId, String partnerOrderId, float saleMoney, PluginResultHandler handler);

	void logout(Context context, PluginResultHandler handler);

	/**
	 * 是否存在指定名称的方法
	 */
	boolean hasMethod(String methodName);
	
	public void exit(Context context, PluginResultHandler handler);

}
