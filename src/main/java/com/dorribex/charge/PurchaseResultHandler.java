/*
 * Reports one purchase's outcome to the game as JsonParams. On failure it uses the identifier
 * fixed at construction; on success it uses the value the SDK passes.
 */
package com.dorribex.charge;

import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.json.core.JsonParams;

/**
 * 支付完成后，回调游戏接口
 * 
 */
final class PurchaseResultHandler implements Ixlavik.PurchaseCallback {
	final PluginResultHandler handler;
	/**
	 * Used only on failure, in place of the identifier the SDK passes to onPurchaseFailed.
	 */
	final String identifier;
	final ChargePlugin plugin;

	PurchaseResultHandler(ChargePlugin plugin, PluginResultHandler handler, String identifier) {
		this.plugin = plugin;
		this.handler = handler;
		this.identifier = identifier;
	}

	@Override
	public void onPurchaseSucceeded(String flag) {
		if (null != handler) {
			// 支付完成后，通知到游戏
			JsonParams params = new JsonParams();
			// On success the SDK's argument itself goes out as "identifier".
			params.put("identifier", flag);
			PluginResult result = new PluginResult(PluginResult.Status.OK, params);
			handler.onHandlePluginResult(result);
		}
	}

	@Override
	public void onPurchaseFailed(String identifier, String flag) {
		if (null != handler) {
			// 支付失败，通知到游戏
			JsonParams params = new JsonParams();
			params.put("identifier", this.identifier);
			// TextUtils.isEmpty covers both null and "", so a null flag, for example, yields error
			// "fail".
			params.put("error", TextUtils.isEmpty(flag) ? "fail" : flag);
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, params);
			handler.onHandlePluginResult(result);
		}
	}

}
