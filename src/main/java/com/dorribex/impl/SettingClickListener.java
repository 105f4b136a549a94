/*
 * Settings-button handler for a permission prompt: it opens the app's system settings page for the
 * stored context, then notifies the callback through onSetting.
 */
package com.dorribex.impl;

import android.content.Context;
import android.content.DialogInterface;

import com.s1.lib.callback.PermissionCallback2;

final class SettingClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final PermissionCallback2 callback;

    SettingClickListener(Context context, PermissionCallback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        UpdateDialog.openAppSettings(this.context);
        this.callback.onSetting();
    }
}
