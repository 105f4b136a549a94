/*
 * Passes order-creation outcomes to the game: the SDK's order map goes out unchanged as an OK
 * result, and a failure string goes out as an ERROR result. Neither callback checks the handler,
 * so it must be set.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * 下单回调，将订单信息通知到游戏
 * 
 */
final class OrderMapHandler implements Ixlavik.OrderCallback {
	final PluginResultHandler handler;
	final ChargePlugin plugin;

	OrderMapHandler(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onOrderCreated(Map<String, Object> result) {
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result));
	}

	@Override
	public void onFailed(String data) {
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, data));
	}
}
