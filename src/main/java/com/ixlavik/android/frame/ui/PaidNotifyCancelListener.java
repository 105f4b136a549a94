package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

/**
 * 支付通知框被取消: 同 "继续支付"
 */
final class PaidNotifyCancelListener implements DialogInterface.OnCancelListener {

    final IxlavikActivity activity;

    PaidNotifyCancelListener(IxlavikActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
