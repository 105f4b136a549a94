/*
 * Adapts the implementation-side ActivityImplCallback to the public ActivityV3Callback by passing
 * pay, award, failure and exit events, with their arguments unchanged, to the wrapped callback.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.impl.ActivityImplCallback;
import com.dorribex.jo.api.ActivityV3Interface;

final class ActivityV3CallbackForwarder implements ActivityImplCallback {

	final DskyActivityPlugin plugin; 
	/**
	 * Every event is passed here directly on the caller's thread; if this is null, each method
	 * throws NullPointerException.
	 */
	final ActivityV3Interface.ActivityV3Callback callback;
	
	ActivityV3CallbackForwarder(
			DskyActivityPlugin plugin,
			final ActivityV3Interface.ActivityV3Callback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public final void onPayMoney(String extra) {
		callback.onPayMoney(extra);
	}

	@Override
	public final void onFailed(int code, String err) {
		callback.onFailed(code, err);
	}

	@Override
	public final void onExit() {
		callback.onExit();
	}

	@Override
	public final void onPutAwards(String extra) {
		callback.onPutAwards(extra);
	}
}
