package com.ixlavik.android.frame.ui;

import android.view.View;

/**
 * 快捷支付 "其它方式": 改为显示全部充值方式
 */
final class FastPayOtherClickListener implements View.OnClickListener {

    final RechargeDialog popup;
    final float amount;

    FastPayOtherClickListener(RechargeDialog popup, float amount) {
        this.popup = popup;
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        if (popup.dropdownPopup != null) {
            popup.dropdownPopup.dismiss();
            popup.dropdownPopup = null;
        }
        ((IxlavikActivity) popup.activity).showPaymentList(amount);
    }
}
