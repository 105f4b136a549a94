/*
 * Receives the outcome of an Alipay charge from the Xiaomi SDK and forwards it through
 * XiaomiPayProcessor.notifyPayResult, which adds the order data stored by CreateOrderCallback.
 */
package com.dorribex.jo.android.xiaominop;

import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.utils.LogUtil;
import com.xiaomi.hy.dj.PayResultCallback;

final class AliPayCallback implements PayResultCallback {
    final XiaomiPayProcessor payment;
    final PayResultListener listener;
    final String identifier;

    AliPayCallback(XiaomiPayProcessor processor, PayResultListener payResultListener, String paymentIdentifier) {
        payment = processor;
        listener = payResultListener;
        identifier = paymentIdentifier;
    }

    @Override
    public final void onSuccess(String msg) {
        LogUtil.d("XiaomiNopPay", "pay_onSuccess");
        // Success maps to code 0; with no listener the result is only logged.
        if (listener != null)
            XiaomiPayProcessor.notifyPayResult(0, msg, identifier, listener);
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        LogUtil.d("XiaomiNopPay", "errorCode:" + errorCode + "errorMsg:" + errorMsg);
        // Every SDK error maps to code -1, which PaymentResultListener turns into an ERROR result;
        // the numeric errorCode is logged but not passed on.
        if (listener != null)
            XiaomiPayProcessor.notifyPayResult(-1, errorMsg, identifier, listener);
    }
}
