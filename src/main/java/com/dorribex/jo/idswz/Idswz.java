/*
 * Binds the logged-in player's id and name to PluginAPI after each login, but only when that API's
 * class can be found on this plugin's class loader.
 */
package com.dorribex.jo.idswz;

import android.app.Activity;
import android.content.Context;

import com.idswz.plugin.PluginAPI;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.utils.LogUtil;

public class Idswz extends Plugin implements OnLoginListener {

	private static final String TAG = "Idswz";

	@Override
	protected void onInitialize(Context context) {

	}

	@Override
	public void onUserLoggedIn(Activity activity) {
		if (isEnable()) {
			LogUtil.i(TAG, "onUserLoggedIn");
			String gameUserId = RemoteConfig.getInstance().getPlayerId();
			String gameUserName = (String) RemoteConfig.getInstance().getValue("Userid");
			PluginAPI.bindPlayerIdAndUdid(gameUserId, gameUserName);
		}
	}

	/**
	 * Loads the PluginAPI class by name without initializing it. A ClassNotFoundException leaves
	 * the result false, so login handling is skipped when the library is absent instead of
	 * failing.
	 */
	private boolean isEnable() {
		boolean flag = false;
		try {
			Class.forName("com.idswz.plugin.PluginAPI", false, Idswz.class.getClassLoader());
			flag = true;
		} catch (ClassNotFoundException e) {
		}
		return flag;
	}

}
