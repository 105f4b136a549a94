package com.ixlavik.android.frame.ui;

import com.ixlavik.lib.plugin.PluginResult;

/**
 * 退出支付确认: 确认则取消本次交易, 否则留在支付界面
 */
final class ExitDialogListener implements ExitCallback {

    final IxlavikActivity activity;

    ExitDialogListener(IxlavikActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.exitDialog.dismiss();
        activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
    }

    @Override
    public void onCancel() {
        activity.exitDialog.dismiss();
    }
}
