/*
 * Bridges server order creation to the Xiaomi charge. Once the order plugin reports an order, it
 * copies the fields the charge needs into a fresh map, stores the order id, extra info and
 * creation time in XiaomiPayProcessor's static fields, tells a PayOrderListener about the new
 * order and then starts the payment. Failures before payment are reported as code -1. The static
 * fields must be set before pay runs, because every later notifyPayResult reads them.
 */
package com.dorribex.jo.android.xiaominop;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.OrderCallback;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

final class CreateOrderCallback implements OrderCallback {
    final XiaomiPayProcessor payment;
    final String extraInfo;
    final PayResultListener listener;
    final String identifier;
    final Activity activity;

    CreateOrderCallback(XiaomiPayProcessor processor, String orderExtraInfo, PayResultListener payResultListener, String paymentIdentifier, Activity payActivity) {
        payment = processor;
        extraInfo = orderExtraInfo;
        listener = payResultListener;
        identifier = paymentIdentifier;
        activity = payActivity;
    }

    @Override
    public final void onOrderCreated(Map<String, Object> createOrderResult) {
        LogUtil.d("XiaomiNopPay", "payWithCreateOrder payParams:" + createOrderResult);
        Map payParams = new HashMap<String, Object>();

        // Only these keys plus xmProductCode reach XiaomiPayProcessor.pay; any other field of the
        // order result is dropped.
        payParams.put("identifier", createOrderResult.get("identifier"));
        payParams.put("name", createOrderResult.get("name"));
        payParams.put("price", createOrderResult.get("price"));
        payParams.put("order.id", createOrderResult.get("order.id"));
        payParams.put("order.price", createOrderResult.get("order.price"));
        payParams.put("desc", createOrderResult.get("desc"));

        Map payConfig = (Map) createOrderResult.get("payConfig");
        if (payConfig != null) {
            // The product code sits under payConfig.xiaomi, which matches payConfigKey in
            // DynamicPayment; if either level is absent, xmProductCode stays unset and the
            // purchase gets a null charge code.
            Map xiaomiConfig = (Map) payConfig.get("xiaomi");
            if (xiaomiConfig != null) {
                payParams.put("xmProductCode", xiaomiConfig.get("xmProductCode"));
            }
        }

        Map result = (Map) createOrderResult.get("result.payment");
        // Expects a result.payment map whose created entry is a Long; these statics are shared by
        // all processors, so a newer order overwrites them.
        XiaomiPayProcessor.orderCreatedTime = (Long) result.get("created");
        XiaomiPayProcessor.orderId = (String) createOrderResult.get("order.id");
        XiaomiPayProcessor.extraInfo = extraInfo;
        try {
            // A listener that is not a PayOrderListener, or is null, throws here; the catch only
            // logs and payment still goes ahead.
            PayOrderListener pl = (PayOrderListener) listener;
            pl.onCreateOrder(new PayResult(0, "order", identifier, DynamicPayment.paymentMethodId, 1, XiaomiPayProcessor.orderId, XiaomiPayProcessor.extraInfo, XiaomiPayProcessor.orderCreatedTime));
            LogUtil.d("XiaomiNopPay", "PayOrderListener");
        } catch (Exception e) {

            LogUtil.d("XiaomiNopPay", "PayResultListener");
        }

        payment.pay(activity, payParams, listener);
    }

    @Override
    public final void onFailed(String error) {
        if (listener != null) {
            String toSendMsg = error;
            // A null or empty error becomes a fixed message, so the listener never gets a blank
            // reason.
            if (TextUtils.isEmpty(error)) {
                toSendMsg = "create order failed";
            }
            XiaomiPayProcessor.notifyPayResult(-1, toSendMsg, identifier, listener);
        }
    }
}
