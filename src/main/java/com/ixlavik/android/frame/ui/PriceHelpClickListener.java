package com.ixlavik.android.frame.ui;

import android.view.View;

/**
 * 打开充值帮助
 */
final class PriceHelpClickListener implements View.OnClickListener {

    final RechargeDialog popup;

    PriceHelpClickListener(RechargeDialog popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        RechargeDialog.createHelpDialog(popup.activity).show();
    }
}
