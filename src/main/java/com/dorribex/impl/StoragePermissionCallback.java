/*
 * Repeats StorageCallback's permission recheck, but continues with UpdateDialog.startDownload
 * instead of startDownloadChecked.
 */
package com.dorribex.impl;

import android.Manifest;
import android.content.Context;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.callback.PermissionCallback2;
import com.s1.lib.utils.DeviceIdUtil;

final class StoragePermissionCallback implements PermissionCallback2 {
    final UpdateChecker checker;
    final Context context;
    final UpdateDialog updater;
    final UpdateInfo info;

    StoragePermissionCallback(UpdateChecker checker, Context context,
                              UpdateDialog updater, UpdateInfo info) {
        this.checker = checker;
        this.context = context;
        this.updater = updater;
        this.info = info;
    }

    @Override
    public final void onSetting() {
        // All three conditions must hold; for example, a mounted card without
        // READ_EXTERNAL_STORAGE sends the user to settings again instead of downloading.
        if (DeviceIdUtil.isSdCardMounted()
                && DeviceIdUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && DeviceIdUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            updater.startDownload(info);
        } else {
            UpdateDialog.openAppSettings(context);
        }
    }

    @Override
    public final void onCancel() {
        // Cancel does not stop the download, which starts anyway with the held info.
        updater.startDownload(info);
    }
}
