/*
 * Base plugin implementing PreferenceStore with empty defaults for login, SNS token handling and
 * view creation, so a subclass overrides only what it supports.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.view.View;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public abstract class LoginAbstract extends Plugin implements PreferenceStore {
	/**
	 * Does nothing, so the listener gets no onComplete, onError or onCancel callback by default.
	 */
	@Override
	public void login(Activity activity, int loginType, Map<String, Object> params, UserInterface.LoginListener listener) {

	}

	@Override
	public void getSnsToken(final Activity activity, final String app_id, final PluginResultHandler handler) {

	}

	@Override
	public void clearSnsToken() {
		
	}
	
	/**
	 * Returns null by default, so callers must cope with having no view.
	 */
	@Override
	public View onCreateView(Activity activity, String param, PluginResultHandler handler){
		return null;
		
	}
}
