/*
 * Runnable that sends one order id as {"orderId": id} to the PollingScheme singleton's
 * updateOrders. An OrderUpdateResultHandler built on this task receives the reply.
 */
package com.dorribex.order;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import org.json.JSONObject;

final class OrderUpdateTask implements Runnable {

    final OrderPlugin plugin;
    final String orderId;
    final PluginResultHandler handler;

    OrderUpdateTask(OrderPlugin orderplugin, String s, PluginResultHandler pluginresulthandler) {
        plugin = orderplugin;
        orderId = s;
        handler = pluginresulthandler;
    }

    public final void run() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("orderId", orderId);
        } catch (Exception e) {
        	LogUtil.ew(plugin.TAG, e);
        }
        // Once the PollingScheme singleton exists, the OrderPlugin.currentActivity passed here no
        // longer changes which activity it uses.
        com.dorribex.order.PollingScheme.getInstance(OrderPlugin.currentActivity).updateOrders(jsonobject, new OrderUpdateResultHandler(this));
    }
}
