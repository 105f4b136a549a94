/*
 * Turns the payment SDK's charge callbacks into results for the supplied handler. A created order
 * is reported as OK, with its extra info, order id and server id in a JSON payload. Closing the
 * charge page is reported as ERROR with no payload.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.json.core.JsonParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class ChargeResultCallback implements Ixlavik.ChargeCallback{

	/**
	 * Held only for its log tag.
	 */
	final ChargePlugin plugin;
	final PluginResultHandler handler;
	
	ChargeResultCallback(ChargePlugin plugin,PluginResultHandler handler){
		this.plugin = plugin;
		this.handler = handler;
	}
	
	@Override
	public final void onOrderCreated(String extraInfo, String serverId,
			String orderId) {
		LogUtil.e(plugin.TAG, "onOrderCreated"+extraInfo+", serverId="+serverId+",orderId:"+orderId);

		JsonParams jp = new JsonParams();
		jp.put("extra_info",extraInfo);
		jp.put("order_id",orderId);
		jp.put("server_id",serverId);
		// The handler receives the ids exactly as the SDK passed them, under the keys extra_info,
		// order_id and server_id.
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK,jp));
	}

	@Override
	public final void onChargePageFinished() {
		LogUtil.e(plugin.TAG, "onChargePageFinished()");
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
	}
	
}
