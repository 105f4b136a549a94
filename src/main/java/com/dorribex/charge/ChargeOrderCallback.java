/*
 * Turns purchase outcomes from the Ixlavik SDK into PayResult notifications for a
 * PayResultListener. On a successful purchase it also starts an SMS report and a price lookup
 * through the shared ChargePlugin. The SDK calls onOrderCreated when an order exists and
 * onPurchaseCompleted when the purchase ends. The two single-outcome callbacks do nothing.
 */
package com.dorribex.charge;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.utils.LogUtil;

final class ChargeOrderCallback implements Ixlavik.OrderCreatedCallback {
	final ChargePlugin plugin;
	final Activity activity;
	final String productId;
	final PayResultListener listener;

	ChargeOrderCallback(final ChargePlugin plugin, final Activity activity,
			final String productId, final PayResultListener listener) {
		this.plugin = plugin;
		this.activity = activity;
		this.productId = productId;
		this.listener = listener;
	}

	@Override
	public void onPurchaseSucceeded(final String identifier) {
	}

	@Override
	public void onPurchaseFailed(final String identifier, final String msg) {
	}

	@Override
	public void onPurchaseCompleted(final Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult) {
		int resultCode;
		// code 1: success, code 3: cancelled, anything else: error
		if (purchaseResult.code == 1) {
			resultCode = 0;
			// Both side calls run before the listener is notified below, and resultCode stays 0
			// however they end.
			plugin.submitSMS(activity, productId, purchaseResult.methodId);
			plugin.getPrice(productId, new MarsPriceHandler2(this, purchaseResult));
		} else if (purchaseResult.code == 3) {
			resultCode = -2;
		} else {
			resultCode = -1;
			if (!TextUtils.isEmpty(purchaseResult.message) && purchaseResult
					.message.equalsIgnoreCase("need login")) {
				// For example, code 2 with message "Need Login" yields 2000, while code 2 with an
				// empty message stays -1.
				resultCode = 2000;
			}
		}
		if (null != listener) {
			// The PayResult that carries orderid is built only when the plugin's check passes for
			// this result class and the field name orderid.
			if(plugin.isResultHasOrderId(purchaseResult.getClass(), "orderid"))
				listener.onPayNotify(new PayResult(resultCode, purchaseResult.message,purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType, purchaseResult.orderid));
			else
				listener.onPayNotify(new PayResult(resultCode, purchaseResult.message,purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType));
			
		}
	}

	@Override
	public void onOrderCreated(
			Ixlavik.OrderCreatedCallback.OrderCreatedResult result) {
		try {
			// A listener that does not implement PayOrderListener throws ClassCastException here,
			// and a null listener throws on the call. Both are caught and logged, so order
			// creation reaches only PayOrderListener implementations.
			PayOrderListener pr = (PayOrderListener) listener;
			pr.onCreateOrder(new PayResult(
					0, "orderCreated", result.identifier, result.methodId, 1, result.orderid,
					result.identifier, result.orderCreatedTime));
			LogUtil.d(plugin.TAG, "PayOrderListener");
		} catch (Exception e) {
			LogUtil.d(plugin.TAG, "PayResultListener");
		}
	}
}
