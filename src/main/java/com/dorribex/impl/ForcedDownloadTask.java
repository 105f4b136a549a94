/*
 * Download task for forced updates that passes true as the base's fourth argument. After the base
 * success step, it shows the forced install prompt when installation is requested. It has no
 * failure override, so failures take the base class behaviour.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.dorribex.impl.bean.UpdateInfo;

final class ForcedDownloadTask extends UpdateDialog.BaseDownloadTask {
    final UpdateDialog updater;
    final UpdateInfo info;

    ForcedDownloadTask(UpdateDialog updater, Activity activity, String url,
                              boolean isSilent, boolean isForce, UpdateInfo info) {
        updater.super(activity, url, isSilent, true);
        this.updater = updater;
        this.info = info;
    }

    @Override
    public final void onDownloadSuccess(String apkPath) {
        super.onDownloadSuccess(apkPath);
        if (info.is_install) {
            UpdateDialog.showForcedInstallPrompt(this.updater, info, this.getApkFile().getPath());
        }
    }
}
