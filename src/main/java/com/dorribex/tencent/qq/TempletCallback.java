/*
 * Receives the server's template list for QQTempletManager. On success it caches the response text
 * for a day under the manager's key and reports the template whose tag matches the identifier, or
 * an error that names the identifier. A null response or a request failure reports ERROR.
 */
package com.dorribex.tencent.qq;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.sdk.lib.internal.ResponseWrapper2;
import com.sdk.lib.internal.RequestCache;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class TempletCallback implements ServerCallback {

	final PluginResultHandler handler;
	final String identifier;
	TempletCallback(PluginResultHandler handler, String identifier) {
		this.handler = handler;
		this.identifier = identifier;
	}


	@Override
	public void onSuccess(Object responseData) {
		// Caching happens only inside this branch, so with a null handler the response is not
		// stored.
		if (responseData != null && handler != null) {
				// The key must equal QQTempletManager's cache key so that getTemplet finds the
				// entry; 24 * 3600 matches the one-day lifetime noted there.
				RequestCache.getInstance().putCache("SnsShare/tpl_config",
						String.valueOf(responseData), 24 * 3600l);
				// The cast assumes the request was made with QQTemplet as the response type, as
				// requestTemplet does.
				QQTemplet.Templet templet = QQTempletManager.findTemplet(((QQTemplet) responseData).result,
						identifier);
				if (templet != null) {
					handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, templet));
				} else {
					handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
							"templet not found. please check identifier: " + identifier));
				}
		} else if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
					ResponseWrapper2.JSON_ERROR));
		}
	}

	@Override
	public void onFail(ServerError serverError) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, serverError));
		}
	}

}
