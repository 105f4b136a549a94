/*
 * Static permission checks made through the package manager for this app's own package, plus a
 * wrapper for the activity's rationale query.
 */
package com.zenvidex.library.nuuid.permission.request;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {

    private static final String TAG = PermissionUtil.class.getSimpleName();

    /**
     * Looks up the grant state for this context's package name; any result other than
     * PERMISSION_GRANTED gives false.
     */
    public static boolean checkPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        String pkgName = context.getPackageName();
        int checkPermission = packageManager.checkPermission(permission, pkgName);
        return checkPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both write and read external storage are granted; UuidGetManager.issue treats
     * false as one condition for prompting.
     */
    public static boolean checkSDCardPermission(Context context) {
        return checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                && checkPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
