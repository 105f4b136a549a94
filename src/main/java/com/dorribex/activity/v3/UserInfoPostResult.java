/*
 * Handles the reply to a user info post by telling both sides. The plugin handler gets a makeResp
 * result, either the server error code and text or 0 and "ok". The page script gets, through
 * onJsCallBack with the original info, either the error as JSON or the reply's text. Each outcome
 * then clears the owner's posting flag.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

import java.util.Map;

final class UserInfoPostResult implements ServerCallback {
	final ConmonJs js;
	final Map<String, Object> info;
	final UserInfoPostCallback owner;

	UserInfoPostResult(final UserInfoPostCallback owner, final ConmonJs js, final Map info) {
		super();
		this.owner = owner;
		this.js = js;
		this.info = info;
	}

	@Override
	public final void onFail(final ServerError error) {
		this.owner.plugin.onCallback(this.owner.handler, new PluginResult(PluginResult.Status.ERROR, this.owner.plugin.makeResp(error.err_code, error.toString())));
		this.js.onJsCallBack(this.info, new com.s1.json.core.JsonMapper().toJson(error));
		// The flag is cleared last, after both the handler and the page have been told, so no new
		// post starts midway.
		UserInfoPostCallback.finishPosting(this.owner, false);
	}

	@Override
	public final void onSuccess(final Object result) {
		this.owner.plugin.onCallback(this.owner.handler, new PluginResult(PluginResult.Status.OK, this.owner.plugin.makeResp(0, "ok")));
		this.js.onJsCallBack(this.info, result.toString());
		UserInfoPostCallback.finishPosting(this.owner, false);
	}
}
