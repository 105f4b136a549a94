/*
 * Starts installing the APK at the confirm dialog's apkPath through DeviceInfo.installApk, using
 * the application context rather than the dialog's activity.
 */
package com.dorribex.impl;

import android.content.Context;
import android.content.DialogInterface;

import com.s1.lib.utils.DeviceInfo;

import java.io.File;

final class InstallClickListener implements DialogInterface.OnClickListener {
    final InstallConfirmDialogTask dialog;

    InstallClickListener(InstallConfirmDialogTask dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        Context appContext = dialog.updater.host.getApplicationContext();
        DeviceInfo.installApk(appContext, new File(dialog.apkPath));
    }
}
