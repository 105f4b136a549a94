package com.dorribex.order;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class PollingQueryResultHandler implements PluginResultHandler {

    final OrderQueryTask2 task;

    PollingQueryResultHandler(OrderQueryTask2 orderquerytask2) {
        task = orderquerytask2;
    }

    public final void onHandlePluginResult(PluginResult pluginresult) {
        if (pluginresult.getStatus() == com.s1.lib.plugin.PluginResult.Status.OK) {
            task.handler.onHandlePluginResult(pluginresult);
        } else {
            if (OrderPlugin.nextTry(task.plugin.pollIndex, task.orderId) < task.plugin.pollingDelays.length) {
                task.plugin.pollingOrder(task.orderId, task.handler);
            } else {
                PollingScheme.getInstance(OrderPlugin.currentActivity).saveOrder(task.orderId);
                task.handler.onHandlePluginResult(pluginresult);
            }
        }
    }
}
