/*
 * Receives the payment server's reply. On success it merges the payment into the order params map
 * and reports it through the task's callback. On failure it hands the error and the task's
 * callbacks to OrderHelper.handleServerError.
 */
package com.dorribex.order;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

final class OrderResponseListener implements ServerCallback {
	final OrderQueryTask parent;
	final HashMap params;
	final Item item;

	OrderResponseListener(OrderQueryTask parent, HashMap params, Item item) {
		this.parent = parent;
		this.params = params;
		this.item = item;
	}

	@Override
	public final void onSuccess(Object object) {
		LogUtil.i(OrderHelper.TAG, "createOrder object = " + object);
		// The success object is cast to Payment. Its map supplies order.id and order.price, and
		// the whole map is stored under result.payment next to the item's payConfig.
		Payment order = (Payment) object;
		Map paymentMap = order.toMap();

		params.put("order.id", paymentMap.get("id"));
		params.put("result.payment", paymentMap);
		params.put("order.price", paymentMap.get("price"));
		params.put("payConfig", item.payConfig);
		this.parent.task.callback.onOrderCreated(this.params);
	}

	@Override
	public final void onFail(ServerError error) {
		LogUtil.i(OrderHelper.TAG, "createOrder object = " + error.toString());
		OrderHelper.handleServerError(error, this.parent.task.activity, this.parent.task.callback,
				this.parent.task.params, this.parent.task.resultCallback);
	}
}
