package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

/**
 * 安装支付插件提示 "暂不安装": 本次支付失败
 */
final class InstallDialogNegativeListener implements DialogInterface.OnClickListener {

    final IxlavikActivity activity;

    InstallDialogNegativeListener(IxlavikActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.installPluginDialog = null;
        activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR,
                activity.paymentPlugin.getString("not_installed")));
    }
}
