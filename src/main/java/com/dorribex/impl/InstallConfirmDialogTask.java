/*
 * Shows a non-cancelable dialog whose only button installs the APK at apkPath through
 * InstallClickListener; with no negative button there is no way to decline.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.app.lib.config.SdkConfig;

final class InstallConfirmDialogTask implements Runnable {
    final UpdateDialog updater;
    final Activity activity;
    final String apkPath;

    InstallConfirmDialogTask(UpdateDialog updater, Activity activity, String apkPath) {
        this.updater = updater;
        this.activity = activity;
        this.apkPath = apkPath;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(updater.host.getString("TIPS"));
        builder.setMessage(updater.host.getString("install_tips_v2"));
        builder.setPositiveButton(updater.host.getString("action_install"), new InstallClickListener(this));
        // Show failures are caught and logged only when SdkConfig.backdoorEnabled is true, so a
        // finished activity leads to no dialog rather than a crash.
        try {
            builder.show();
        } catch (Exception e) {
            if (SdkConfig.backdoorEnabled) {
                e.printStackTrace();
            }
        }
    }
}
