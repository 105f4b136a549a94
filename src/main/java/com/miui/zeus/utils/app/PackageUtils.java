package com.miui.zeus.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * @return 应用的签名，取不到时为null
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
            return null;
        }
    }
}
