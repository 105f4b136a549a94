package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

/**
 * 支付通知框 "继续支付": 关闭通知, 等待支付结果
 */
final class PaidNotifyNegativeListener implements DialogInterface.OnClickListener {

    final IxlavikActivity activity;

    PaidNotifyNegativeListener(IxlavikActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
