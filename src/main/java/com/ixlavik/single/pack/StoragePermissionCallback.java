package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.callback.PermissionCallback2;

final class StoragePermissionCallback implements PermissionCallback2 {
    final Activity activity;

    StoragePermissionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSetting() {
        Whale.isSettingPer = true;
    }

    @Override
    public final void onCancel() {
        Whale.doRequest(this.activity);
    }
}
