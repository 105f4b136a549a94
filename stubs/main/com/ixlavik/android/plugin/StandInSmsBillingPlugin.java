package com.ixlavik.android.plugin;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * STAND-IN for the carrier SMS billing plugin (the operator's billing SDK is not served here); registered in
 * ixlavik_plugins_config.xml as "smspay". Paying sends no SMS: it asks the pay server at once (GET payments/query)
 * whether the client-generated order is paid, which the stand-in server answers unpaid unless a test marked it.
 */
public class StandInSmsBillingPlugin extends StandInPayAppPlugin {

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
        Object orderId = params.get("order.id");
        if (orderId == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "no order"));
            return;
        }
        queryOrder(orderId, handler);
    }
}
