/*
 * A Runnable that, when run, passes a payment string to the callback's onPayMoney, and skips the
 * call when the callback is null.
 */
package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

final class PayMoneyTask implements Runnable {
	final ActivityV3Interface.ActivityH5Callback callback;
	final String data;
	final ActivityInternal internal;

	PayMoneyTask(final ActivityInternal internal, final ActivityV3Interface.ActivityH5Callback cb, final String data) {
		super();
		this.internal = internal;
		this.callback = cb;
		this.data = data;
	}

	@Override
	public final void run() {
		if (this.callback != null) {
			this.callback.onPayMoney(this.data);
		}
	}
}
