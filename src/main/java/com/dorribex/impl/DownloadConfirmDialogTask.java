/*
 * Shows a non-cancelable dialog that asks the user to confirm the update download; the positive
 * button hands off to DownloadClickListener2, and the cancel button has no listener, so it only
 * closes the dialog.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.dorribex.impl.bean.UpdateInfo;

final class DownloadConfirmDialogTask implements Runnable {
    final UpdateDialog updater;
    final Activity activity;
    final UpdateInfo info;

    DownloadConfirmDialogTask(UpdateDialog updater, Activity activity, UpdateInfo info) {
        this.updater = updater;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(updater.host.getString("TIPS"));
        // Concatenating with an empty string turns a null lookup into the text "null" instead of
        // passing null.
        builder.setMessage("" + updater.host.getString("apk_update_download_tip"));
        builder.setPositiveButton(updater.host.getString("DOWNLOAD"), new DownloadClickListener2(this));
        builder.setNegativeButton(updater.host.getString("cancel"), null);
        // BadTokenException occurs when the activity's window is gone; it is swallowed, so no
        // dialog appears and nothing is reported.
        try {
            builder.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }
}
