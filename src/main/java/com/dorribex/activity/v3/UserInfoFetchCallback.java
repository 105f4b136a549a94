/*
 * A server callback for the user info request. Errors go back to the handler through makeResp. A
 * successful body is cached when it contains the player's ranking nickname, and it is then always
 * passed to the plugin's postUserInfoH5 together with the activity, type and params stored here.
 */
package com.dorribex.activity.v3;

import android.app.Activity;
import android.text.TextUtils;

import com.sdk.lib.internal.RequestCache;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

import org.json.JSONObject;

final class UserInfoFetchCallback implements ServerCallback {
	final PluginResultHandler handler;
	final Activity activity;
	final Map<String, Object> params;
	final int activityType;
	final DskyActivityPlugin plugin;

	UserInfoFetchCallback(final DskyActivityPlugin plugin, final Activity activity, final int activityType,
			final Map<String, Object> params, final PluginResultHandler handler) {
		super();
		this.plugin = plugin;
		this.activity = activity;
		this.activityType = activityType;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public final void onFail(final ServerError error) {
		this.plugin.onCallback(this.handler, new PluginResult(PluginResult.Status.ERROR, this.plugin.makeResp(error.err_code, error.toString())));
	}

	@Override
	public final void onSuccess(final Object result) {
		String body = result.toString();
		String nickname = null;
		try {
			// The path is result.ranking.my.nickname. A missing key or invalid JSON leaves
			// nickname null.
			nickname = new JSONObject(body).getJSONObject("result").getJSONObject("ranking").getJSONObject("my").getString("nickname");
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// Only cache the response once it carries a nickname.
		if(!TextUtils.isEmpty(nickname)) {
			// TextUtils.isEmpty treats null as empty, so a failed lookup skips the cache.
			RequestCache.getInstance().putCache("activity/get_user_info", body, 86400L);
		}

		// This runs whether or not a nickname was found, so the H5 side receives the body even
		// when it was not cached.
		this.plugin.postUserInfoH5(this.activity, body, this.activityType, this.params, this.handler);
	}
}
