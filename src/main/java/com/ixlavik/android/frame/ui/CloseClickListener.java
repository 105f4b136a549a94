package com.ixlavik.android.frame.ui;

import android.view.View;

/**
 * 关闭充值框
 */
final class CloseClickListener implements View.OnClickListener {

    final RechargeDialog popup;

    CloseClickListener(RechargeDialog popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dialog.dismiss();
    }
}
