/*
 * Answers whether the host app holds specific Android permissions, with each check passing the
 * permission's string name to ContextUtil.checkPermission. The write-storage and phone-state
 * checks also require ContextCompat.checkSelfPermission to report PERMISSION_GRANTED, so both
 * sources must agree. The storage-ready check additionally requires external storage to be
 * mounted. checkOtherIndispensablePermission only logs an error for each missing permission and
 * returns nothing, so a missing permission never stops the caller.
 */
package com.renronor.ads.core.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;

/**
 * 权限检查辅助类
 */
public final class PermissionChecker {
    
    private static final String TAG = "MobgiAds_PermissionChecker";
    
    public static boolean checkAccessNetworkStatePermission(Context context) {
        return ContextUtil.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE");
    }

    public static boolean checkAccessWifiStatePermission(Context context) {
        return ContextUtil.checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
    }

    public static boolean checkGetTasksPermission(Context context) {
        return ContextUtil.checkPermission(context, "android.permission.GET_TASKS");
    }

    public static boolean checkInternetPermission(Context context) {
        return ContextUtil.checkPermission(context, "android.permission.INTERNET");
    }

    /**
     * Runs the Wi-Fi state, GET_TASKS and install-packages checks separately, so one missing
     * permission does not hide the others in the log.
     */
    public static void checkOtherIndispensablePermission(Context context) {
        if (!checkAccessWifiStatePermission(context)) {
            LogUtil.e(TAG, "The android.permission.ACCESS_WIFI_STATE permission does not exist!");
        }
        if (!checkGetTasksPermission(context)) {
            LogUtil.e(TAG, "The android.permission.GET_TASKS permission does not exist!");
        }
        if (!checkRequestInstallPackagesPermission(context)) {
            LogUtil.e(TAG, "The android.permission.REQUEST_INSTALL_PACKAGES permission does not exist!");
        }
    }

    /**
     * Short-circuit order matters: if the storage state is anything but MEDIA_MOUNTED, for example
     * removed or read-only, neither permission lookup runs and the result is false.
     */
    public static boolean checkPermissionAndExternalStoreReady(Context context) {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && ContextUtil.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                    && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean checkPhoneStatePermission(Context context) {
        return ContextUtil.checkPermission(context, "android.permission.READ_PHONE_STATE")
                    && ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below API level 23 this reports true without any lookup; from 23 upward the result is
     * ContextUtil's answer.
     */
    public static boolean checkRequestInstallPackagesPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            return ContextUtil.checkPermission(context, "android.permission.REQUEST_INSTALL_PACKAGES");
        }
    }

    public static boolean checkWakeLockPermission(Context context) {
        return ContextUtil.checkPermission(context, "android.permission.WAKE_LOCK");
    }

    /**
     * Same two-source rule as the storage-ready check, but without the mount-state condition.
     */
    public static boolean checkWriteExternalStoragePermission(Context context) {
        return ContextUtil.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                    && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    
}
