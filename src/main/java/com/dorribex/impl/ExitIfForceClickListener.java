package com.dorribex.impl;

import android.content.DialogInterface;

import com.sdk.lib.internal.AppContext;

final class ExitIfForceClickListener implements DialogInterface.OnClickListener {
    final ForceInstallDialogTask dialog;

    ExitIfForceClickListener(ForceInstallDialogTask dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (dialog.info.is_force) {
            AppContext.getInstance().exit(-1L);
        }
    }
}
