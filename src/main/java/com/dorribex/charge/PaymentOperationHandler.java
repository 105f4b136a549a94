/*
 * Forwards the outcome string from the SDK payment listener to the game handler unchanged, with
 * status OK on success and ERROR on failure. The handler may be null, and each callback then sends
 * nothing.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class PaymentOperationHandler implements Ixlavik.PaymentListener {
	final PluginResultHandler handler;
	final ChargePlugin plugin;

	PaymentOperationHandler(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onSuccess(String data) {
		if (handler != null) {
			// 成功，通知到游戏
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, data));
		}

	}

	@Override
	public void onFail(String data) {
		// 失败，通知到游戏
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, data));
		}

	}

}
