/*
 * Forwards the final outcome of a purchase to a PayResultListener as a PayResult, with no order or
 * price side effects. onPurchaseCompleted maps the SDK code to a result code, and the two
 * single-outcome callbacks are ignored.
 */
package com.dorribex.charge;

import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;

final class PurchaseCallbackForwarder implements Ixlavik.PurchaseCallback2 {
    final ChargePlugin plugin;
    final PayResultListener listener;

    PurchaseCallbackForwarder(final ChargePlugin plugin, final PayResultListener listener) {
        this.plugin = plugin;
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
        } else if (purchaseResult.code == 3) {
        	resultCode = -2;
        } else {
        	// Any other code, such as 0 or 2, is an error of -1, unless the message is "need
        	// login" in any letter case, which gives 2000.
        	resultCode = -1;
			if (!TextUtils.isEmpty(purchaseResult.message) && purchaseResult
					.message.equalsIgnoreCase("need login")) {
				resultCode = 2000;
			}
		}
        // With a null listener the result is dropped silently.
        if (null != listener) {
        	// orderid is passed only when the plugin's check reports that field for this result
        	// class.
        	if(plugin.isResultHasOrderId(purchaseResult.getClass(), "orderid"))
        		listener.onPayNotify(new PayResult(resultCode, purchaseResult.message,purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType, purchaseResult.orderid));
        	else
        		listener.onPayNotify(new PayResult(resultCode, purchaseResult.message,purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType));
        } 
    }

}
