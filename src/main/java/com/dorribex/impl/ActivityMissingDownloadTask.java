/*
 * Downloads an update APK through the updater's shared download base, and on success runs the base
 * success step, then shows the install prompt for the saved file if the update info asks for
 * installation. On failure it logs and, only when a result handler is registered, posts an error
 * task to the host.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.utils.LogUtil;

final class ActivityMissingDownloadTask extends UpdateDialog.BaseDownloadTask {
    final UpdateDialog updater;
    final UpdateInfo info;

    ActivityMissingDownloadTask(UpdateDialog updater, Activity activity,
                                       String url, boolean isSilent,
                                       boolean isForce, UpdateInfo info) {
        // The qualified super call binds the inner base class to this updater; the fourth argument
        // is false here, while the forced task passes true.
        updater.super(activity, url, isSilent, false);
        this.updater = updater;
        this.info = info;
    }

    @Override
    public final void onDownloadSuccess(String apkPath) {
        super.onDownloadSuccess(apkPath);
        if (info.is_install) {
            UpdateDialog.showInstallPrompt(
                    updater,
                    info,
                    this.getApkFile().getPath());
        }
    }

    @Override
    protected final void onDownloadFailed() {
        LogUtil.e("CheckCallbackImpl", "appUpdateV2 activity == null");
        if (updater.resultHandler != null) {
            updater.host.post(new ErrorTask100(updater));
        }
    }
}
