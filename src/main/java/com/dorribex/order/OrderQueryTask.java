/*
 * Runs on ThreadManager's handler. It looks up the item, builds the order params with OrderHelper,
 * assembles the payment params, and asks PaymentCreator for a payment whose reply goes to
 * OrderResponseListener.
 */
package com.dorribex.order;

import android.util.Log;

import java.util.HashMap;

final class OrderQueryTask implements Runnable {
	final CreateOrderTask task;
	final OrderManager store;

	OrderQueryTask(CreateOrderTask task, OrderManager store) {
		this.task = task;
		this.store = store;
	}

	@Override
	public final void run() {
		Item orderItem = store.getItem(task.productId);
		// An unknown product id ends the flow here with "product no found", and no payment request
		// is made.
		if (orderItem == null) {
			task.callback.onFailed("product no found");
		} else {
			HashMap orderParams = OrderHelper.createOrderParams(this.task.activity, orderItem,
					this.task.methodId, this.task.productId, this.task.extraInfo, this.task.serverId,
					this.task.discount);
			HashMap payParams = new HashMap();
			payParams.put("product_id", orderItem.product.id);
			payParams.put("discount", Integer.valueOf(1));
			payParams.put("extral_info", task.extraInfo);
			payParams.put("server_id", task.serverId);

			if (task.params != null) {
				// Caller params are copied after the fixed keys, so a String key such as
				// product_id replaces the default value. Keys that are not Strings are skipped
				// with a warning.
				for (Object key : task.params.keySet()) {
					if ((key instanceof String)) {
						payParams.put((String) key, task.params.get(key));
					} else {
						Log.w(OrderHelper.TAG, "创建订单传入的key有非String类型");
					}
				}
			}

			PaymentCreator.getInstance();
			PaymentCreator.createPayment(this.task.methodId, 2, this.task.discount, payParams, false,
					new OrderResponseListener(this, orderParams, orderItem));
		}
	}
}
