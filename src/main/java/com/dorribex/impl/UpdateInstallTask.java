/*
 * Download task that installs the fetched APK when the download succeeds and shows the host's
 * update_failed toast when it fails.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.s1.lib.utils.DeviceInfo;

final class UpdateInstallTask extends UpdateDialog.BaseDownloadTask {
    final UpdateDownloadAction action;

    UpdateInstallTask(UpdateDownloadAction action, Activity activity, String url,
                             boolean isSilent, boolean isForce) {
        // The qualified superclass constructor call ties the inner BaseDownloadTask to the
        // updater; the last argument is fixed at true rather than isForce.
        action.dialog.updater.super(activity, url, isSilent, true);
        this.action = action;
    }

    @Override
    public final void onDownloadSuccess(String apkPath) {
        // Installs from getApkFile() rather than from the apkPath argument.
        DeviceInfo.installApk(action.dialog.updater.host.getApplicationContext(), this.getApkFile());
    }

    @Override
    protected final void onDownloadFailed() {
        action.dialog.updater.host.makeToast(action.dialog.updater.host.getString("update_failed"));
    }
}
