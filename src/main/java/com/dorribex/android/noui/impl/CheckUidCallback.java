/*
 * Turns the reply to the player-id check started by CheckUidTask into a PluginResult for that
 * task's handler. Both success and failure bodies are parsed with HttpClient2.parseResponse. A
 * ServerError result becomes an ERROR status carrying the error's text, and any other parsed
 * object becomes OK carrying its toString(). When the task has no handler, the outcome is only
 * logged.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.BaseCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.LogUtil;

import java.net.HttpURLConnection;

final class CheckUidCallback extends BaseCallback {

	final CheckUidTask task;

	CheckUidCallback(CheckUidTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onResponse(Object response, int id) {
		// A response that is not a String would throw ClassCastException here. Routing through
		// onSuccess keeps a single parsing path for successful replies.
		onSuccess((String)response);
	}

	@Override
	public final void onFailure(BasicException e) {
		Object network = HttpClient2.parseResponse(e.getCode(), e.getDesc(), null);
		ServerError serverError = null;
		if(network instanceof ServerError){
			serverError = (ServerError)network;
		}
		// If the error body does not parse to a ServerError, an empty ServerError is reported
		// instead, so the handler still receives ERROR.
		if (null == serverError) {
			serverError = new ServerError();
		}
		if (null != task.handler) {
			task.handler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR, "" + serverError.toString()));
		} else {
			LogUtil.e("CasualGsonCallBack", "checkUid handler is null");
		}
	}

	@Override
	public final void onSuccess(String response) {

		Object network = HttpClient2.parseResponse(HttpURLConnection.HTTP_OK, response, null);
		if (network instanceof ServerError) {
			ServerError serverError = (ServerError) network;
			if (null != task.handler) {
				task.handler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, serverError.toString()));
			} else {
				LogUtil.d("CasualGsonCallBack", "checkUid handler is null");
			}
		} else {
			if (null != task.handler) {
				task.handler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.OK,
						network.toString()));
			} else {
				LogUtil.d("CasualGsonCallBack", "checkUid handler is null");
			}
		}
	}
}
