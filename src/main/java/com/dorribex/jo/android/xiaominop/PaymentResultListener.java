/*
 * Translates PayResult codes from the Xiaomi pay flow into plugin results for the host's
 * PluginResultHandler.
 */
package com.dorribex.jo.android.xiaominop;

import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;

final class PaymentResultListener implements PayResultListener {
    final DynamicPayment payment;
    final PluginResultHandler handler;

    PaymentResultListener(DynamicPayment dynamicPayment, PluginResultHandler resultHandler) {
        payment = dynamicPayment;
        handler = resultHandler;
    }

    @Override
    public final void onPayNotify(PayResult payResult) {
        // Code 0 gives OK and -2 gives CANCEL; any other code, such as -1 from a failed charge or
        // -3 from a missing network, gives ERROR. Only the message is passed on.
        if (payResult.code == 0) {
            DynamicPayment.onPaySucceed(handler, payResult.msg);
        } else if (payResult.code == -2) {
            DynamicPayment.onPayCanncel(handler, payResult.msg);
        } else {
            //支付失败
            DynamicPayment.onPayFailed(handler, payResult.msg);
        }
    }
}
