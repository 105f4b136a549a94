package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.TextView;

/**
 * 展开金额下拉, 选中的金额写入 amountText
 */
final class AmountArrowClickListener implements View.OnClickListener {

    final RechargeDialog popup;
    final TextView amountText;

    AmountArrowClickListener(RechargeDialog popup, TextView amountText) {
        this.popup = popup;
        this.amountText = amountText;
    }

    @Override
    public void onClick(View v) {
        popup.showAmountDropdown(amountText);
    }
}
