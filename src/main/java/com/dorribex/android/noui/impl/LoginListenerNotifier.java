/*
 * Delivers a login notification to one plugin. invokeOnLoginListener posts one of these to the
 * main looper for each OnLoginListener plugin, and each calls onUserLoggedIn(null).
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

final class LoginListenerNotifier implements Runnable {
	final UserChannelLogin login;
	final PluginInterface plugin;

	LoginListenerNotifier(UserChannelLogin $login, PluginInterface $plugin) {
		login = $login;
		plugin = $plugin;
	}

	@Override
	public final void run() {
		Log.d("UserChannelLogin", plugin.getClass().getSimpleName());
		// Exceptions are printed rather than rethrown, so one failing listener does not break the
		// main-thread loop.
		try {
			((OnLoginListener) plugin).onUserLoggedIn(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
