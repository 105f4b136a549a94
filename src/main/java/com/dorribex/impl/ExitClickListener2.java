/*
 * Ends the app through RemoteConfig with argument -1 whenever its dialog button is clicked,
 * whatever the stored dialog task holds.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.sdk.lib.internal.RemoteConfig;

final class ExitClickListener2 implements DialogInterface.OnClickListener {
    final UpdateDialogTask dialog;

    ExitClickListener2(UpdateDialogTask dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        RemoteConfig.getInstance().exit(-1L);
    }
}
