/*
 * Debounced handler for the update dialog's download button. It shows a downloading toast and,
 * when a current activity exists, starts an install task whose silent flag is the inverse of
 * is_force and whose last flag is true.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.sdk.lib.internal.RemoteConfig;

final class UpdateDownloadAction extends DebouncedClickListener {
    final UpdateDialogTask dialog;

    UpdateDownloadAction(UpdateDialogTask dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDebouncedClick() {
        UpdateDialog.showDownloadingToast(dialog.updater);
        Activity activity = RemoteConfig.getInstance().getCurrentActivity();
        if (activity != null) {
            UpdateInstallTask task = new UpdateInstallTask(this, activity,
                    dialog.info.url, !dialog.info.is_force, true);
            task.start();
        }
    }
}
