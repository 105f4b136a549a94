/*
 * Maps purchase outcomes the same way as ChargeOrderCallback, but a successful purchase only
 * starts a price lookup through MarsOrderPriceHandler, with no SMS report. The plugin, listener,
 * product id and activity are kept so those later steps can reach them. Results are pushed to the
 * listener as PayResult objects.
 */
package com.dorribex.charge;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.utils.LogUtil;

//回调，里面保持着原有的id和回调
final class ListenerOrderCallback implements Ixlavik.OrderCreatedCallback {
	final ChargePlugin plugin;
	final PayResultListener listener;
	final String productId;
	final Activity activity;

	ListenerOrderCallback(final ChargePlugin plugin,
			final PayResultListener listener, final String productId, final Activity activity) {
		this.plugin = plugin;
		this.listener = listener;
		this.productId = productId;
		this.activity = activity;
	}

	@Override
	public void onPurchaseSucceeded(final String identifier) {
	}

	@Override
	public void onPurchaseFailed(final String identifier, final String msg) {
	}

	@Override
	public void onOrderCreated(final Ixlavik.OrderCreatedCallback.OrderCreatedResult result) {
		try {
			// The cast fails for plain PayResultListener instances. The caught exception is only
			// logged, so the order-created event is dropped for them.
			PayOrderListener pr = (PayOrderListener) listener;
			pr.onCreateOrder(new PayResult(
					0, "orderCreated", result.identifier, result.methodId, 1, result.orderid,
					result.extra, result.orderCreatedTime));
			LogUtil.d(plugin.TAG, "PayOrderListener");
		} catch (Exception e) {
			LogUtil.d(plugin.TAG, "PayResultListener");
		}
	}
	
	@Override
	public void onPurchaseCompleted(final Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult) {
		int resultCode;
		// code 1: success, code 3: cancelled, anything else: error
		if (purchaseResult.code == 1) {
			resultCode = 0;
			// The price lookup starts before the listener is notified below, and resultCode stays
			// 0 however the lookup ends.
			plugin.getPrice(productId, new MarsOrderPriceHandler(this, purchaseResult));
		} else if (purchaseResult.code == 3) {
			resultCode = -2;
		} else {
			resultCode = -1;
			if (!TextUtils.isEmpty(purchaseResult.message) && purchaseResult
					.message.equalsIgnoreCase("need login")) {
				// Only a non-empty message equal to "need login", ignoring case, turns an error
				// into 2000. Cancellation (code 3) is never affected.
				resultCode = 2000;
			}
		}
		if (null != listener) {
			if(plugin.isResultHasOrderId(purchaseResult.getClass(), "orderid"))
				listener.onPayNotify(new PayResult(resultCode, purchaseResult.message,purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType, purchaseResult.orderid));
			else
				listener.onPayNotify(new PayResult(resultCode, purchaseResult.message,purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType));
		}
	}
}
