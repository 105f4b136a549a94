/*
 * Passes a redeem-code result to the game handler: the SDK's string goes out unchanged, with
 * status OK on success and ERROR on failure. Both callbacks send nothing when the handler is null.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class RedeemResultHandler implements Ixlavik.RedeemListener {
	final PluginResultHandler handler;
	final ChargePlugin plugin;

	RedeemResultHandler(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onRedeemSucceed(String data) {
		if (null != handler) {
			// 兑换成功，通知到游戏
			PluginResult result = new PluginResult(PluginResult.Status.OK, data);
			handler.onHandlePluginResult(result);
		}
	}

	@Override
	public void onRedeemFail(String data) {
		if (null != handler) {
			// 兑换失败，通知到开发者
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, data);
			handler.onHandlePluginResult(result);
		}
	}

}
