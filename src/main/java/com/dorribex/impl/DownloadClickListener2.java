/*
 * Click handler for the download confirmation dialog that shows a downloading toast, then starts
 * an app download task on the current activity from the remote config.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.sdk.lib.internal.RemoteConfig;

final class DownloadClickListener2 implements DialogInterface.OnClickListener {
    final DownloadConfirmDialogTask dialog;

    DownloadClickListener2(DownloadConfirmDialogTask dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        UpdateDialog.showDownloadingToast(dialog.updater);
        Activity activity = RemoteConfig.getInstance().getCurrentActivity();
        // With no current activity, only the toast appears and no download starts.
        if (activity != null) {
            AppDownloadTask task = new AppDownloadTask(this, activity,
                    dialog.info.url, !dialog.info.is_force, false);
            task.start();
        }
    }
}
