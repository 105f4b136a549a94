/*
 * Resumes an update download after a storage permission prompt. onSetting rechecks that the SD
 * card is mounted and that read and write storage permissions are granted, calls
 * startDownloadChecked when all three hold, and otherwise reopens the app settings.
 */
package com.dorribex.impl;

import android.Manifest;
import android.content.Context;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.callback.PermissionCallback2;
import com.s1.lib.utils.DeviceIdUtil;

final class StorageCallback implements PermissionCallback2 {
    final UpdateDialog updater;
    final Context context;
    final UpdateInfo info;

    StorageCallback(UpdateDialog updater, Context context, UpdateInfo info) {
        this.updater = updater;
        this.context = context;
        this.info = info;
    }

    @Override
    public final void onSetting() {
        if (DeviceIdUtil.isSdCardMounted()
                && DeviceIdUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && DeviceIdUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            updater.startDownloadChecked(info);
        } else {
            UpdateDialog.openAppSettings(context);
        }
    }

    @Override
    public final void onCancel() {
        // Declining does not stop the update: startDownloadChecked still runs with the same info.
        updater.startDownloadChecked(info);
    }
}
