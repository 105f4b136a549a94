/*
 * Adapts the SDK's general-purpose callback into plugin results. The raw string from either
 * outcome is wrapped in a JsonParams under the key "data" and sent with status OK on success and
 * ERROR on failure.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.json.core.JsonParams;

/**
 * 通用回调，将返回的数据通知到游戏
 * 
 */
final class IxlavikCallbackHandler extends Ixlavik.IxlavikCallBack {
	/**
	 * Null is allowed; each callback checks it first and then drops the result.
	 */
	final PluginResultHandler handler;
	final ChargePlugin plugin;

	IxlavikCallbackHandler(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onSucceeded(String data) {
		if (null != handler) {
			// 成功，通知到游戏
			JsonParams params = new JsonParams();
			// Both outcomes use the same "data" key, so the game tells them apart by status alone.
			params.put("data", data);
			PluginResult result = new PluginResult(PluginResult.Status.OK, params);
			handler.onHandlePluginResult(result);
		}
	}

	@Override
	public void onFailed(String data) {
		if (null != handler) {
			// 失败，通知到游戏
			JsonParams params = new JsonParams();
			params.put("data", data);
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, params);
			handler.onHandlePluginResult(result);
		}
	}
}
