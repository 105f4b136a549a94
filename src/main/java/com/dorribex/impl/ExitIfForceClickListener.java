/*
 * Negative-button handler for the install dialog: it exits through RemoteConfig only when the
 * update info is marked is_force, and otherwise the click just dismisses the dialog.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.sdk.lib.internal.RemoteConfig;

final class ExitIfForceClickListener implements DialogInterface.OnClickListener {
    final ForceInstallDialogTask dialog;

    ExitIfForceClickListener(ForceInstallDialogTask dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (dialog.info.is_force) {
            RemoteConfig.getInstance().exit(-1L);
        }
    }
}
