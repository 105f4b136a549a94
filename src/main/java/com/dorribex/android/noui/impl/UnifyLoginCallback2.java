/*
 * Turns a UnifyListener result into a PluginResult for handler. Code 0 with a UserInfo payload
 * becomes OK with a UnifyUserInfo made by UnifyHelper; anything else becomes ERROR with the
 * payload's text.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.dorribex.android.noui.helper.UnifyHelper;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class UnifyLoginCallback2 implements UnifyListener {
	final UnifyloginPlugin plugin;
	final PluginResultHandler handler;

	UnifyLoginCallback2(UnifyloginPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onResult(int code, Object obj) {
		// The tip shows the code and payload for both outcomes, before the branch is chosen.
		plugin.showTips("getUserAccount code:" + code + "/msg:" + obj);
		// Both checks must pass: code 0 with a String payload still takes the error branch.
		if (code == 0 && obj instanceof UserInfo) {
			UnifyUserInfo uinfo = UnifyHelper.toUnifyUserInfo((UserInfo) obj);
			PluginResult result = new PluginResult(PluginResult.Status.OK,
					uinfo);
			handler.onHandlePluginResult(result);
		} else {
			PluginResult result = new PluginResult(PluginResult.Status.ERROR,
					obj.toString());
			handler.onHandlePluginResult(result);
		}
	}
}
