/*
 * Handles the verify_credentials reply for VerifyCredentialsTask and records the outcome in
 * RemoteConfig's IsAuthorized flag. A body that parses into an Account sets the flag true and goes
 * to login.onAccountRetrieveSucceeded with the task's handler. A transport failure reports ERROR
 * to task.handler, while an unusable body reports "server_error" to task.listener.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.dorribex.android.noui.bean.Account;
import com.sdk.lib.internal.BaseCallback;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.LogUtil;

final class VerifyCredentialsCallback extends BaseCallback {
	final VerifyCredentialsTask task;
	
	VerifyCredentialsCallback(VerifyCredentialsTask task) {
		this.task = task;
	}

	@Override
	public void onResponse(Object object, int httpcode) {
		// The response object is cast straight to String.
		onSuccess((String) object);
	}

	@Override
	public void onFailure(BasicException e) {
		// IsAuthorized is cleared only when the error parses into a ServerError, but handler gets
		// the generic failure either way.
		Object object = HttpClient2.parseResponse(e.getCode(), e.getDesc(),
				null);
		if (object instanceof ServerError) {
			RemoteConfig.getInstance().put("IsAuthorized", false);
			RemoteConfig.getInstance().commit();
		}

		task.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "getAccountInfo failed"));
	}

	@Override
	public void onSuccess(String response) {
		// Passing 200 makes parseResponse read the body as a success payload of type Account.
		Object object = HttpClient2.parseResponse(200, response,
				Account.class);

		if (object != null && object instanceof Account) {
			RemoteConfig.getInstance().put("IsAuthorized", true);
			RemoteConfig.getInstance().commit();
			Account acc = (Account) object;
			task.login.onAccountRetrieveSucceeded(acc, task.handler);
		} else {
			LogUtil.d("CasualGsonCallBack", "getAccountInfo object is null");
			RemoteConfig.getInstance().put("IsAuthorized", false);
			RemoteConfig.getInstance().commit();
			LogUtil.e("CasualGsonCallBack", "返回verify_credentials为空");
			// This branch reports only through listener; task.handler receives nothing here.
			if (task.listener != null) {
				ServerError e = new ServerError();
				e.err_detail = "server_error";
				task.listener.onFail(e);
			}
		}
}

}
