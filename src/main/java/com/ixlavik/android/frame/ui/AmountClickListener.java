package com.ixlavik.android.frame.ui;

import android.view.View;

/**
 * 点金额: 展开金额下拉
 */
final class AmountClickListener implements View.OnClickListener {

    final RechargeDialog popup;

    AmountClickListener(RechargeDialog popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.showAmountDropdown((android.widget.TextView) v);
    }
}
