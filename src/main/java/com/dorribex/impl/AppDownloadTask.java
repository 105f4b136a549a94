/*
 * Download task started from the confirm dialog's click listener, reaching the updater and update
 * info through that listener's dialog. On success it shows the install prompt when installation is
 * requested; on failure it posts an error task built from this task, if a result handler exists.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.s1.lib.utils.LogUtil;

final class AppDownloadTask extends UpdateDialog.BaseDownloadTask {
    final DownloadClickListener2 clickListener;

    AppDownloadTask(DownloadClickListener2 listener, Activity activity, String url,
                           boolean isSilent, boolean isForce) {
        // The inner base class is bound to the updater reached through listener and dialog, with
        // false as the fourth argument.
        listener.dialog.updater.super(activity, url, isSilent, false);
        this.clickListener = listener;
    }

    @Override
    public final void onDownloadSuccess(String apkPath) {
        if (clickListener.dialog.info.is_install) {
            UpdateDialog.showInstallPrompt(
                    clickListener.dialog.updater,
                    clickListener.dialog.info,
                    this.getApkFile().getPath());
        }
    }

    @Override
    protected final void onDownloadFailed() {
        LogUtil.e("CheckCallbackImpl", "appUpdateV2 activity == null");
        if (clickListener.dialog.updater.resultHandler != null) {
            clickListener.dialog.updater.host.post(new ActivityMissingErrorTask(this));
        }
    }
}
