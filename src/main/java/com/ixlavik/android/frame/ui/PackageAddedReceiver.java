package com.ixlavik.android.frame.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 等待的支付插件安装完成后关闭安装提示, 继续支付
 */
final class PackageAddedReceiver extends BroadcastReceiver {

    final IxlavikActivity activity;
    final String packageName;

    PackageAddedReceiver(IxlavikActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || !packageName.equals(intent.getData().getSchemeSpecificPart())) {
            return;
        }
        if (activity.installPluginDialog != null) {
            activity.installPluginDialog.dismiss();
            activity.installPluginDialog = null;
            activity.commonPayAction();
        }
    }
}
