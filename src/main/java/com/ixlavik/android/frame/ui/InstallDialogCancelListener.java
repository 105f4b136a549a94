package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

/**
 * 安装支付插件提示被取消: 取消本次支付
 */
final class InstallDialogCancelListener implements DialogInterface.OnCancelListener {

    final IxlavikActivity activity;

    InstallDialogCancelListener(IxlavikActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.installPluginDialog = null;
        activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
    }
}
