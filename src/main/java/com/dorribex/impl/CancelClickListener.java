/*
 * Handles the negative button of a permission prompt: for a forced update it exits the app through
 * RemoteConfig, otherwise it calls the callback's onCancel.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.callback.PermissionCallback2;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final boolean forceFlag;
    final PermissionCallback2 callback;

    CancelClickListener(boolean forceFlag, PermissionCallback2 callback) {
        this.forceFlag = forceFlag;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.forceFlag) {
            // In this branch the callback is not notified; -1 is passed as the exit argument.
            RemoteConfig.getInstance().exit(-1L);
        } else {
            this.callback.onCancel();
        }
    }
}
