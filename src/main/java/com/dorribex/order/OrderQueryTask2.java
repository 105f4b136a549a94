/*
 * Runnable that wraps one order id in a JSON array under "orderId" and passes it to the
 * PollingScheme singleton's queryOrders. A PollingQueryResultHandler built on this task receives
 * the reply.
 */
package com.dorribex.order;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrderQueryTask2 implements Runnable {

    final OrderPlugin plugin;
    final String orderId;
    final PluginResultHandler handler;

    OrderQueryTask2(OrderPlugin orderplugin, String s, PluginResultHandler pluginresulthandler) {
        plugin = orderplugin;
        orderId = s;
        handler = pluginresulthandler;
    }

    public final void run() {
        JSONObject jsonobject = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        try {
            // The id is sent as a one-element array, so "A1" becomes {"orderId":["A1"]}.
            // OrderUpdateTask sends a plain string instead.
            jsonarray.put(orderId);
            jsonobject.put("orderId", jsonarray);
        } catch (Exception e) {
        	LogUtil.ew(plugin.TAG, e);
        }
        com.dorribex.order.PollingScheme.getInstance(OrderPlugin.currentActivity).queryOrders(jsonobject,
                new PollingQueryResultHandler(this));
    }
}
