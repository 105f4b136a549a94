/*
 * Turns the SDK's purchase and order-created events into PayResult notifications for the
 * developer's listener, and holds the plugin, product id and Activity of one purchase. A
 * successful payment also starts a price lookup whose answer MarsPriceHandler uses to place an
 * order. Order creation is reported only when the listener is also a PayOrderListener.
 */
package com.dorribex.charge;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.utils.LogUtil;

final class OrderCallbackAdapter implements Ixlavik.OrderCreatedCallback {
	final PayResultListener listener; 
	final Activity activity;
	final String productId;
	final ChargePlugin plugin;

	OrderCallbackAdapter(ChargePlugin plugin, String productId, Activity activity, PayResultListener listener) {
		this.plugin = plugin;
		this.productId = productId;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onPurchaseSucceeded(String identifier) {
	}
	
	@Override
	public void onPurchaseFailed(String identifier, String flag) {		
	}
	
	public void onPurchaseCompleted(Ixlavik.PurchaseCallback2.PurchaseResult result) {
		int code = -1;		
		// SDK code 1 maps to 0 and 3 to -2. Any other code maps to -1, or to 2000 when the message
		// is "need login" in any letter case; for example, code 2 with "Need Login" gives 2000.
		if (result.code == 1) { //PAY_SUCCESS:
			// 支付成功，获取金额后交给MARS插件下单
			code = 0;
			// The price request is made before the listener is notified, and its handler keeps
			// this adapter to reach the Activity.
			plugin.getPrice(productId, new MarsPriceHandler(this, result));
		} else if (3 == result.code) { // PAY_CANCEL
			code = -2;
		} else {
			code = -1;
			if (!TextUtils.isEmpty(result.message)) {
				if (result.message.equalsIgnoreCase("need login")) {
					code = 2000;
				}
			}
		}

		if (null != listener) {
			// When plugin.isResultHasOrderId reports an orderid for the result's class, the order
			// id is passed as a sixth argument.
			if(plugin.isResultHasOrderId(result.getClass(), "orderid")) {
				listener.onPayNotify(new PayResult(code, result.message, result.identifier, result.methodId, result.methodType, result.orderid));
			}else {
				listener.onPayNotify(new PayResult(code, result.message, result.identifier, result.methodId, result.methodType));
			}
		}

	}

	public void onOrderCreated(Ixlavik.OrderCreatedCallback.OrderCreatedResult result) {
		// listener 不是 PayOrderListener 时转换失败，只记录日志
		try {
			// A listener that is not a PayOrderListener throws ClassCastException, and a null
			// listener throws on the call; both cases end in the catch.
			PayOrderListener orderListener = (PayOrderListener) listener;
			// This PayResult always has code 0, message "orderCreated" and method type 1.
			orderListener.onCreateOrder(new PayResult(0, "orderCreated", result.identifier, result.methodId, 1, result.orderid, result.extra, result.orderCreatedTime));
			LogUtil.d(plugin.TAG,"PayOrderListener");
		} catch (Exception e) {
			LogUtil.d(plugin.TAG,"PayResultListener");
		}
	}
}
