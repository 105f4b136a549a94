/*
 * Plugin contract for a customer service module: showing it or a floating marker at a given
 * position and scale, hiding it, cleanup on finish, unread message handling, WeChat request and
 * response callbacks, an init step and a menu view.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public interface UnifyServiceInterface extends PluginInterface {
	/**
	 * 显示客服
	 * @param currentActivity
	 */
	public void show(Activity currentActivity);

	/**
	 * 位置显示浮标
	 * @param activity
	 * @param left
	 * @param top
	 * @param scale
     */
	public void show(Activity activity, int left, int top, float scale);

	/**
	 * 隐藏浮标
	 */
	public void hide();

	/**
	 * 活动回收
	 * @param activity
     */
	public void onFinish(Activity activity);

	/**
	 * Takes a handler for message changes, while the unread count is requested through its own
	 * handler.
	 */
	public void setMessageChangeListener(PluginResultHandler handler);

	public void getUnreadMessageCount(PluginResultHandler handler);

	/**
	 * msg is typed Object, so implementations must cast it to the message type they handle.
	 */
	public void wechatReqCallback(Activity currentActivity, Object msg);

	public void wechatRspCallback(Activity currentActivity, Object msg);

	/**
	 * Init takes its parameters as a HashMap and reports through the handler.
	 */
	public void unifyServiceInit(Activity currentActivity, HashMap<String, Object> params, PluginResultHandler handler);

	public void showMenuView(Activity activity);

	public void hideMenuView();
}
