/*
 * Turns AccountCallback failures into ERROR PluginResults that carry err_detail, and ignores
 * success.
 */
package com.dorribex.android.noui.impl;

import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class LoginErrorListener implements UserChannelLogin.AccountCallback {
	final UserChannelLogin login;
	final PluginResultHandler handler;

	LoginErrorListener(UserChannelLogin login, PluginResultHandler handler) {
		this.login = login;
		this.handler = handler;
	}

	@Override
	public void onFail(ServerError result) {
		// With a null handler the failure is silently dropped.
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR, result.err_detail));
		}
	}

	@Override
	public void onSuccess() {
		// nothing to do 
	}
}
