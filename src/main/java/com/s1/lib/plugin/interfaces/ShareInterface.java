package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.sdk.lib.internal.ResourceHost;

/**
 * 社交分享/登录插件（微信、QQ）
 */
public interface ShareInterface extends PluginInterface {

	public int getLoginType();

	public boolean isSupport();

	public String getFriendsUrl();

	public String getFollowersUrl();

	public String getBilateralUrl();

	public void login(Activity activity, String extraInfo, PluginResultHandler handler);

	public void showLoginView(Activity activity, String extraInfo, PluginResultHandler handler);

	public ResourceHost getResourceManager();

	public String getString(String key);
}
