/*
 * Extends the user contract with weibo operations: binding state, posting a message with raw image
 * bytes, unbinding, and friend, follower and bilateral list queries. Every member except isBindSns
 * returns nothing and reports through a handler.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

public interface SnsUserInterface extends UserInterface {

	/**
	 * Default type value; nothing in this interface reads it.
	 */
	public static final int SNS_DEFAULT_TYPE = 1;
	
	/**
	 * 是否绑定成功微博
	 */
	public boolean isBindSns();
	/**
	 * 发送微薄
	 */
	public void postWeiboMsg(Activity activity, int serverId, String rankNum,
			byte[] imageData, PluginResultHandler handler);
	
	public void unbindWeibo(Activity activity, int type,
			PluginResultHandler handler);

	/**
	 * The three list queries take an Activity, two ints and a handler, with the int names
	 * differing per method.
	 */
	public void getFriends(Activity activity, int server_id, int type,PluginResultHandler handler);

	public void getFollowers(Activity activity, int liked_pointer_num, int paid_money, PluginResultHandler handler);

	public void getBilateral(Activity activity, int mobilen_price, int now_price, PluginResultHandler handler);

	
}
