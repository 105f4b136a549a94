package com.ixlavik.android.frame.ui;

import android.view.View;

/**
 * 快捷支付 "立即支付": 用选中的方式支付
 */
final class PayClickListener implements View.OnClickListener {

    final RechargeDialog popup;

    PayClickListener(RechargeDialog popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.callback != null && popup.selectedMethod != null) {
            popup.callback.onPaymentSelected(popup.selectedMethod.identifier, popup.selectedMethod.default_value);
        }
    }
}
