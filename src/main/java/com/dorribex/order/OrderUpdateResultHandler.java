package com.dorribex.order;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class OrderUpdateResultHandler implements PluginResultHandler {

    final OrderUpdateTask task;

    OrderUpdateResultHandler(OrderUpdateTask orderupdatetask) {
        task = orderupdatetask;
    }

    public final void onHandlePluginResult(PluginResult pluginresult) {
        if (pluginresult.getStatus() == com.s1.lib.plugin.PluginResult.Status.OK) {
            task.handler.onHandlePluginResult(pluginresult);
        } else {
            if (OrderPlugin.nextTry(task.plugin.updateIndex, task.orderId) < task.plugin.updateDelays.length) {
                task.plugin.loopingUpdateState(task.orderId, task.handler);
            } else {
            	LogUtil.d(task.plugin.TAG, "loopingUpdateState over 5 times");
                task.handler.onHandlePluginResult(pluginresult);
            }
        }
    }
}
