/*
 * Starts the pre-payment check chain: run() fetches the OrderManager singleton and posts a
 * RealnameCheckTask to the ThreadManager handler. That task looks up productId and, through
 * RealnameResultListener, reports to resultHandler via plugin.handerResult.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.order.OrderManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.ThreadManager;

final class PaymentCheckTask implements Runnable {


    final UnifyloginPlugin plugin;
    final String productId;
    final PluginResultHandler resultHandler;

    PaymentCheckTask(UnifyloginPlugin  plugin, String productId, PluginResultHandler
            resultHandler) {
        this.plugin = plugin;
        this.productId = productId;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        OrderManager catalog = OrderManager.getInstance();
        ThreadManager.getHandler().post(new RealnameCheckTask(this,catalog));
    }
}
