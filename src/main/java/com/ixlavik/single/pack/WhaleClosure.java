package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.callback.PermissionCallback2;

final class WhaleClosure implements PermissionCallback2 {
    final Activity val$activity;

    WhaleClosure(Activity activity) {
        this.val$activity = activity;
    }

    @Override
    public final void onSetting() {
        Whale.isSettingPer = true;
    }

    @Override
    public final void onCancel() {
        Whale.doRequest(this.val$activity);
    }
}
