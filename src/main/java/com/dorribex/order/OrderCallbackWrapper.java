/*
 * An OrderCallback that passes created-order maps and failure messages straight through to the
 * callback it wraps.
 */
package com.dorribex.order;

import com.ixlavik.single.pack.notifier.OrderCallback;

import java.util.Map;

final class OrderCallbackWrapper implements OrderCallback {
	final OrderCallback callback;

	OrderCallbackWrapper(OrderCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onOrderCreated(Map<String, Object> map) {
		callback.onOrderCreated(map);
	}

	@Override
	public final void onFailed(String msg) {
		callback.onFailed(msg);
	}
}
