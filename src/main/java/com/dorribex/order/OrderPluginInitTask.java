/*
 * Runnable that keeps the plugin it was built with and, when run, only calls
 * OrderManager.getInstance() and discards the result.
 */
package com.dorribex.order;

final class OrderPluginInitTask implements Runnable {

    final OrderPlugin plugin;


    OrderPluginInitTask(OrderPlugin orderplugin) {
        plugin = orderplugin;
    }

    public final void run() {
        OrderManager.getInstance();
    }
}
