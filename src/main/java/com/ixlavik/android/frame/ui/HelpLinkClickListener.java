package com.ixlavik.android.frame.ui;

import android.view.View;

/**
 * 打开充值帮助
 */
final class HelpLinkClickListener implements View.OnClickListener {

    final RechargeDialog popup;

    HelpLinkClickListener(RechargeDialog popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        RechargeDialog.createHelpDialog(popup.activity).show();
    }
}
