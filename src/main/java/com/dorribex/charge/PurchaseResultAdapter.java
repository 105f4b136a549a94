/*
 * Converts the SDK's completed-purchase result into a PayResult for the developer's
 * PayResultListener. It maps codes by the same rules as OrderCallbackAdapter but starts no price
 * lookup. The two single-event callbacks report nothing, and only onPurchaseCompleted reaches the
 * listener.
 */
package com.dorribex.charge;

import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;

/**
 * 支付结果回调，转换结果码后执行开发者回调
 * 
 */
final class PurchaseResultAdapter implements Ixlavik.PurchaseCallback2 {

	final PayResultListener listener;
	final ChargePlugin plugin;

	PurchaseResultAdapter(ChargePlugin plugin, PayResultListener listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public void onPurchaseSucceeded(String identifier) {
	}

	@Override
	public void onPurchaseFailed(String identifier, String flag) {
	}

	@Override
	public void onPurchaseCompleted(Ixlavik.PurchaseCallback2.PurchaseResult result) {
		int code = -1;

		// 1 becomes 0 and 3 becomes -2; every other code becomes -1 unless the message is "need
		// login" in any case, which gives 2000. For example, code 5 with an empty message stays
		// -1.
		if (result.code == 1) { // PAY_SUCCESS:
			code = 0;
		} else if (3 == result.code) { // PAY_CANCEL
			code = -2;
		} else {
			code = -1;
			if (!TextUtils.isEmpty(result.message)) {
				// 需要重新登录
				if (result.message.equalsIgnoreCase("need login")) {
					code = 2000;
				}
			}
		}

		if (null != listener) {
			if(plugin.isResultHasOrderId(result.getClass(), "orderid")) {
				listener.onPayNotify(new PayResult(code, result.message, result.identifier, result.methodId, result.methodType, result.orderid));
				// The return makes sure the listener is notified only once for this purchase.
				return;
			}
			listener.onPayNotify(new PayResult(code, result.message, result.identifier, result.methodId, result.methodType));
		}
	}
}
