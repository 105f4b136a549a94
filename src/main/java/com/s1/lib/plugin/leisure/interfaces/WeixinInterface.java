package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信插件（"weixin"）：登录、用户信息、分享、小程序
 */
public interface WeixinInterface extends PluginInterface {

	public boolean isSupport();

	public boolean isWXAppInstalled();

	public boolean isWeixinTimelineSupported();

	public void login(Activity activity, String appId, PluginResultHandler handler);

	public void showLoginView(Activity activity, String appId, PluginResultHandler handler);

	public void getWXUserInfo(PluginResultHandler handler);

	public void getWeixinLoginAccessToken(PluginResultHandler handler);

	public void getWeixinShareCount(PluginResultHandler handler);

	public void sendWeixinMessage(PluginResultHandler handler);

	public void sendWeixinMessage(HashMap<String, Object> data, PluginResultHandler handler);

	public void sendWeixinMessage(int type, Map<String, Object> params, PluginResultHandler handler);

	public void sendWeixinMessage(int type, String webUrl, Map<String, Object> params, PluginResultHandler handler);

	public void sendWXRedPackageMessage(int scene, int type, PluginResultHandler handler);

	public void openMiniObject(HashMap<String, Object> params, PluginResultHandler handler);
}
