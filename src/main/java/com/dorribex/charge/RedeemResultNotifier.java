/*
 * Reports redeem-code outcomes to the game. On success the SDK's string goes out as an OK result
 * and on failure as an ERROR result. Nothing is sent when the handler is null, and each callback
 * makes at most one handler call.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 兑换码兑换回调
 * 
 */
final class RedeemResultNotifier implements Ixlavik.RedeemListener {
	final PluginResultHandler handler;
	final ChargePlugin plugin;

	RedeemResultNotifier(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onRedeemSucceed(String data) {
		// 兑换成功，通知到游戏
		if (handler != null) {
			PluginResult result = new PluginResult(PluginResult.Status.OK, data);
			handler.onHandlePluginResult(result);
		}

	}

	@Override
	public void onRedeemFail(String data) {
		// 兑换失败，通知到游戏
		if (handler != null) {
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, data);
			handler.onHandlePluginResult(result);
		}

	}

}
