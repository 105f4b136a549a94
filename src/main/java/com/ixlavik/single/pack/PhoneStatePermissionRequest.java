package com.ixlavik.single.pack;

import android.content.pm.PackageManager;

import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.permission.PermissionDialogs;
import com.s1.lib.permission.PermissionRequest;

final class PhoneStatePermissionRequest extends PermissionRequest {
    PhoneStatePermissionRequest(String permission) {
        super(permission);
    }

    @Override
    public final void onGotoAppDetail() {
        Whale.isGotoAppDetail = true;
    }

    @Override
    public final void onPermissionRequestFinish(String[] permissions, int[] grantResults) {
        super.onPermissionRequestFinish(permissions, grantResults);
        if (permissions != null && grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PermissionDialogs.showImeiWarning(RemoteConfig.getInstance().getActivity(), this);
        } else {
            Whale.init(RemoteConfig.getInstance().getActivity());
        }

    }
}
