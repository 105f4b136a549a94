/*
 * Install-button handler for ForceInstallDialogTask: it wraps the task's apkPath in a File and
 * passes it, with the application context, to DeviceInfo.installApk.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.utils.DeviceInfo;

import java.io.File;

final class InstallPathClickListener implements DialogInterface.OnClickListener {
    final ForceInstallDialogTask dialog;

    InstallPathClickListener(ForceInstallDialogTask dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DeviceInfo.installApk(dialog.updater.host.getApplicationContext(),
                new File(dialog.apkPath));
    }
}
