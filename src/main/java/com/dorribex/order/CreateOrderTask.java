/*
 * Starts creating an order. When run, it posts an OrderQueryTask that carries all these order
 * fields to ThreadManager's handler, so the item lookup and the payment request happen on that
 * handler.
 */
package com.dorribex.order;

import android.app.Activity;

import com.ixlavik.single.pack.notifier.OrderCallback;
import com.s1.lib.utils.ThreadManager;

import java.util.Map;

final class CreateOrderTask implements Runnable {
	final String productId;
	/**
	 * callback receives either the created order or the failure. resultCallback is passed on only
	 * to OrderHelper.handleServerError, and only when the payment request fails.
	 */
	final OrderCallback callback;
	final Activity activity;
	final int methodId;
	final String extraInfo;
	final String serverId;
	final float discount;
	final Map params;
	final OrderCallback resultCallback;

	CreateOrderTask(String productId, OrderCallback callback, Activity activity, int methodId, String extraInfo,
			String serverId, float discount, Map params, OrderCallback resultCallback) {
		this.productId = productId;
		this.callback = callback;
		this.activity = activity;
		this.methodId = methodId;
		this.extraInfo = extraInfo;
		this.serverId = serverId;
		this.discount = discount;
		this.params = params;
		this.resultCallback = resultCallback;
	}

	@Override
	public final void run() {
		OrderManager orderManager = OrderManager.getInstance();
		ThreadManager.getHandler().post(new OrderQueryTask(this, orderManager));
	}
}
