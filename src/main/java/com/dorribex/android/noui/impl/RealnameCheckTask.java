/*
 * Looks up the product for the owning PaymentCheckTask and asks UnifyLoginApi for the real-name
 * state at that product's price, with RealnameResultListener receiving the reply.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.unifylogin.UnifyLoginApi;
import com.dorribex.order.Item;
import com.dorribex.order.OrderManager;
import com.s1.lib.utils.LogUtil;

final class RealnameCheckTask implements Runnable {
    final PaymentCheckTask owner;
    final OrderManager catalog;

    RealnameCheckTask(PaymentCheckTask owner, OrderManager catalog) {
        this.owner = owner;
        this.catalog = catalog;
    }

    @Override
    public void run() {
        Item item = catalog.getItem(owner.productId);
        // An unknown productId ends the chain here with a false result, and the return keeps the
        // null item from being dereferenced.
        if (item == null) {
            owner.plugin.handerResult(owner.resultHandler, false, "product no found");
            return;
        }
        float price = item.product.price;
        LogUtil.d(owner.plugin.tag, "price:" + price);
        // The float price is sent as text, so for example 6.0f becomes "6.0".
        UnifyLoginApi.getRealnameState(String.valueOf(price), new RealnameResultListener(this));
    }
}
