/*
 * Listens to an activity page and, when the page asks to post user info, merges the stored
 * parameters with the page's nickname and sends them for the stored activity type. A posting flag
 * lets only one post run at a time. UserInfoPostResult clears the flag when the request ends, and
 * returning to the game clears it after reporting code 1 to the handler.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.request.ActivityRequests;
import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

final class UserInfoPostCallback extends ActivityInternal.ActivityV3HostListener {
	final PluginResultHandler handler;
	final Map<String, Object> params;
	final int activityType;
	boolean posting;
	final DskyActivityPlugin plugin;

	UserInfoPostCallback(final DskyActivityPlugin plugin, final PluginResultHandler handler, final Map<String, Object> params,
			final int activityType) {
		super();
		this.plugin = plugin;
		this.posting = false;
		this.handler = handler;
		this.params = params;
		this.activityType = activityType;
	}

	/**
	 * Clears the posting flag so the next postUserInfo call is sent.
	 */
	static boolean finishPosting(final UserInfoPostCallback callback, final boolean value) {
		callback.posting = false;
		return false;
	}

	@Override
	public final void onReturnToGame(final String data, final int resultCode) {
		this.plugin.onCallback(this.handler, new PluginResult(PluginResult.Status.OK, this.plugin.makeResp(1, "return game")));
		this.posting = false;
	}

	@Override
	public final void postUserInfo(final ConmonJs js, final Map<String, Object> info) {
		// A second request made while one is in flight is logged and dropped, and the page gets no
		// callback.
		if (this.posting) {
			LogUtil.d("SkynetActivityPlugin", "postUserInfoH5 isPost:" + this.posting);
			return;
		}
		this.posting = true;
		// A fresh map keeps the stored params unchanged. If params is null, only the nickname is
		// sent, and a nickname key already in params is overwritten by the page's value.
		HashMap values = new HashMap();
		if (this.params != null) {
			for (String key : this.params.keySet()) {
				values.put(key, this.params.get(key));
			}
		}
		values.put("nickname", info.get("nickname"));
		ActivityRequests.postUserInfoEncoded(this.activityType, values, new UserInfoPostResult(this, js, info));
	}
}
