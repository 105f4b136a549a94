/*
 * Shows a non-cancelable dialog that offers to install the downloaded APK at apkPath. Install goes
 * to InstallPathClickListener, and the other button goes to ExitIfForceClickListener.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.dorribex.impl.bean.UpdateInfo;
import com.app.lib.config.SdkConfig;

final class ForceInstallDialogTask implements Runnable {
    final UpdateDialog updater;
    final Activity activity;
    final String apkPath;
    final UpdateInfo info;

    ForceInstallDialogTask(UpdateDialog updater, Activity activity,
                                  String apkPath, UpdateInfo info) {
        this.updater = updater;
        this.activity = activity;
        this.apkPath = apkPath;
        this.info = info;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back presses and outside taps cannot skip the choice and the user
        // must press a button.
        builder.setCancelable(false);
        builder.setTitle(updater.host.getString("TIPS"));
        builder.setMessage(updater.host.getString("install_tips"));
        builder.setPositiveButton(updater.host.getString("action_install"), new InstallPathClickListener(this));
        // For a forced update the second button reads EXIT and closes the app; otherwise it reads
        // cancel.
        String cancelLabel = this.info.is_force
                ? updater.host.getString("EXIT")
                : updater.host.getString("cancel");
        builder.setNegativeButton(cancelLabel, new ExitIfForceClickListener(this));
        // Any failure to show the dialog is caught; the trace is printed only when
        // SdkConfig.backdoorEnabled is set.
        try {
            builder.show();
        } catch (Exception e) {
            if (SdkConfig.backdoorEnabled) {
                e.printStackTrace();
            }
        }
    }
}
