package com.renronor.ads.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.UUID;

public class ContextUtil {

    private static final String TAG = "MobgiAds_ContextUtil";
    private static final String PREF_UUID = "mobgi_uuid";

    public static boolean checkPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        if (context == null || StringUtil.isEmpty(packageName)) return false;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return 1 wifi，0 移动网络，-1 无网络或其他
     */
    public static int getNetworkTypeInt(Context context) {
        NetworkUtil.NetworkType type = NetworkUtil.getNetworkType(context);
        if (type == NetworkUtil.NetworkType.NETWORK_WIFI) return 1;
        if (type == NetworkUtil.NetworkType.NETWORK_NO || type == NetworkUtil.NetworkType.NETWORK_UNKNOWN) return -1;
        return 0;
    }

    /**
     * 去掉字符串中的空白和不可见字符
     */
    public static String stringClean(String str) {
        if (str == null) return "";
        return str.replaceAll("[\\s\\p{Cntrl}]", "");
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static String getIMEI(Context context) {
        if (!checkPermission(context, "android.permission.READ_PHONE_STATE")) return "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        if (!checkPermission(context, "android.permission.READ_PHONE_STATE")) return "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 设备唯一标识：首次生成后保存在应用私有存储中
     */
    public static String getUUID(Context context) {
        if (context == null) return "";
        android.content.SharedPreferences sp = context.getSharedPreferences("MobgiAds_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString(PREF_UUID, null);
        if (StringUtil.isEmpty(uuid)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = StringUtil.isEmpty(androidId) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            sp.edit().putString(PREF_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * 检查下载的APK文件是否可以解析
     */
    public static boolean verifyApkAvailability(Context context, String apkPath) {
        if (context == null || StringUtil.isEmpty(apkPath) || !new File(apkPath).exists()) return false;
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Throwable e) {
            LogUtil.w(TAG, "verify apk failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 调起系统安装器安装APK
     */
    public static boolean installPackage(Context context, File file) {
        if (context == null || file == null || !file.exists()) return false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".mobgi.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            LogUtil.e(TAG, "install package failed: " + e.getMessage());
            return false;
        }
    }
}
