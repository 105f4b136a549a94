/*
 * Forwards purchase outcomes to the game handler, and skips both callbacks when the handler is
 * null.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买回调，将支付结果通知到游戏
 * 
 */
final class PurchaseFailureHandler implements Ixlavik.PurchaseCallback {

	final PluginResultHandler handler;
	final ChargePlugin plugin;

	PurchaseFailureHandler(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onPurchaseSucceeded(String data) {
		if (handler != null) {
			// Success passes the SDK's string through untouched.
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, data));
		}
	}

	@Override
	public void onPurchaseFailed(String identifier, String errorMsg) {
		if (handler != null) {
			// Failure builds a new map keyed "identifier" and "errorMsg", so the game gets both
			// the purchase identifier and the error text, and no state is shared between calls.
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("identifier", identifier);
			data.put("errorMsg", errorMsg);
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, data));
		}
	}
}
