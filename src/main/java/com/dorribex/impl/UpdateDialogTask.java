/*
 * Builds and shows the update dialog on the given activity. The message is the server text when it
 * is not blank; otherwise it is the update description, except that a network warning replaces it
 * when the mobile-network tip is enabled and the network is not Wi-Fi. Download runs through a
 * debounced action. Forced updates get an Exit button, and other updates get a Cancel button with
 * a null listener that only dismisses the dialog.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.utils.DeviceInfo;

final class UpdateDialogTask implements Runnable {
    final UpdateDialog updater;
    final Activity activity;
    final UpdateInfo info;

    UpdateDialogTask(UpdateDialog updater, Activity activity, UpdateInfo info) {
        this.updater = updater;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is not cancelable, so back presses and outside taps cannot dismiss it and the
        // user must pick a button.
        builder.setCancelable(false);
        builder.setTitle(updater.host.getString("TIPS"));

        // Pick the dialog message
        if (info.msg != null && !info.msg.trim().equals("")) {
            // Priority 1: use server-provided message
            builder.setMessage(info.msg);
        } else if (!UpdateDialog.hasMobileNetworkTip(updater)) {
            builder.setMessage(UpdateDialog.getUpdateMessage(updater, info));
        } else {
            String networkType = DeviceInfo.getNetworkType(updater.host.getApplicationContext());
            if ("wifi".equals(networkType)) {
                // On Wi-Fi, use the update description
                builder.setMessage(UpdateDialog.getUpdateMessage(updater, info));
            } else {
                // Otherwise use the non-Wi-Fi message
                builder.setMessage(UpdateDialog.getMobileNetworkTipMessage(updater));
            }
        }

        builder.setPositiveButton(updater.host.getString("DOWNLOAD"), new UpdateDownloadAction(this));
        if (info.is_force) {
            builder.setNegativeButton(updater.host.getString("EXIT"), new ExitClickListener2(this));
        } else {
            builder.setNegativeButton(updater.host.getString("cancel"), null);
        }

        // show() throws BadTokenException when the activity's window token is no longer valid; the
        // dialog is then dropped without notice.
        try {
            builder.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }
}
