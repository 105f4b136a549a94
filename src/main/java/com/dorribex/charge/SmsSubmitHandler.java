/*
 * Receives a product price. When it arrives with OK status, it reports the SMS payment to the
 * channel API with the pay type and amount, and passes an SmsSubmitNotifier for the reply.
 */
package com.dorribex.charge;

import android.content.Context;

import com.dorribex.jo.api.ChannelApi;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

final class SmsSubmitHandler implements PluginResultHandler {
	final ChargePlugin plugin;
	final int payType;
	final ChannelApi apiClient;
	final Context context;

	SmsSubmitHandler(final ChargePlugin plugin, final int payType,
			final ChannelApi apiClient, final Context context) {
		this.plugin = plugin;
		this.payType = payType;
		this.apiClient = apiClient;
		this.context = context;
	}

	@Override
	public void onHandlePluginResult(final PluginResult pluginResult) {
		if (PluginResult.Status.OK == pluginResult.getStatus()) {
			final Map params = new HashMap();
			params.put("payType", payType);
			// The raw message is turned into text and parsed, so a price of "6" or 6 becomes 6.0.
			// Non-numeric or null content throws NumberFormatException, which is not caught here.
			params.put("amount", Double.parseDouble(String.valueOf(pluginResult
					.getRawMessage())));
			LogUtil.i(
					plugin.TAG,
					"submitSMS--payType:" + params.get("payType")
							+ "|amount:" + params.get("amount"));

			// 112: function id of the SMS payment report
			apiClient.callFunction(context, 112, params,
					new SmsSubmitNotifier(this));

		} else {
			LogUtil.e(plugin.TAG, "短代上报获取金额失败：" + pluginResult.getMessage());
		}

	}
}
