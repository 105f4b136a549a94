/*
 * Forwards charge events from the Ixlavik SDK to the game through the PluginResultHandler given at
 * construction, using the plugin only for its log tag. A created order becomes an OK result with a
 * JsonParams of extra_info, order_id and server_id. A closed charge page becomes a bare ERROR
 * result with no payload.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;
import com.s1.json.core.JsonParams;

// 充值回调，将结果通知到游戏
final class ChargeOrderNotifier implements Ixlavik.ChargeCallback {
	final PluginResultHandler handler;
	final ChargePlugin plugin;

	ChargeOrderNotifier(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	/**
	 * The handler is called without a null check, so it must be non-null before the SDK fires
	 * either callback.
	 */
	@Override
	public void onOrderCreated(String extraInfo, String serverId, String orderId) {
		LogUtil.e(plugin.TAG, "onOrderCreated" + extraInfo + ", serverId=" + serverId + ",orderId:" + orderId);
		JsonParams result = new JsonParams();
		result.put("extra_info", extraInfo);
		result.put("order_id", orderId);
		result.put("server_id", serverId);
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result)); // 订单创建，回传extra_info、order_id、server_id
	}

	@Override
	public void onChargePageFinished() {
		LogUtil.e(plugin.TAG, "onChargePageFinished()");
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR)); // 充值页面关闭
	}
}
