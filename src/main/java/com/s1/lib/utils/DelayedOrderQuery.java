/*
 * Carries one order's query arguments to a background thread, waits two seconds, then passes them
 * to OrderUtil.requestPaymentStatus.
 */
package com.s1.lib.utils;

import android.app.Activity;

final class DelayedOrderQuery implements Runnable {
	final Activity activity;
	final long date;
	final String orderId;
	final String payMethod;
	final OrderUtil.PaymentCallback callback;
	
	DelayedOrderQuery(final Activity activity, final long date, final String orderId, final String payMethod,
			OrderUtil.PaymentCallback callback) {
		this.activity = activity;
		this.date = date;
		this.orderId = orderId;
		this.payMethod = payMethod;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		try {
			// Blocks the handler thread it runs on for 2000 ms; if the sleep is interrupted, the
			// status request is skipped.
			Thread.sleep(2000);
			OrderUtil.requestPaymentStatus(activity, date, orderId, payMethod, callback);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
