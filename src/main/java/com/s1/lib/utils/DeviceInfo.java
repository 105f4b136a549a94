package com.s1.lib.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.s1.lib.plugin.PluginManager;
import com.sdk.lib.internal.RemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

/**
 * 设备、网络与应用信息
 */
public final class DeviceInfo {

    // ------------------------------------------------------------ SDK 形态

    /** 统一登录插件在包内时为统一登录版本 */
    public static boolean isUnifyVersion() {
        return PluginManager.getDefault(null).existsPlugin("unifylogin");
    }

    public static boolean isUnify() {
        return isUnifyVersion();
    }

    public static boolean isUnifyLoginEnabled() {
        return isUnifyVersion();
    }

    public static boolean isUnifyLoginMode() {
        return isUnifyVersion();
    }

    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasClass(String className) {
        return isClassPresent(className);
    }

    // ------------------------------------------------------------ 设备

    /** 屏幕分辨率，形如 1080*1920 */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** 屏幕宽高（像素） */
    public static int[] measureScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    /** CPU 最高频率（kHz），读不到时为 0 */
    public static long getCpuFrequency() {
        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                return Long.parseLong(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String getPhoneNumber() {
        try {
            Context context = RemoteConfig.getInstance().getContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getGoogleAccount() {
        try {
            Context context = RemoteConfig.getInstance().getContext();
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** 设备标识：IMEI，取不到时用 ANDROID_ID */
    public static String getDeviceIdentifier(Context context) {
        String imei = getImei(context);
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getUdid(Context context) {
        return DeviceIdUtil.getUdid(context);
    }

    /** 设备 UUID：由 ANDROID_ID 与设备型号生成，同一设备不变 */
    public static String getDeviceUuid(Context context) {
        String seed = getAndroidId(context) + Build.MODEL + Build.BRAND;
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    /** 运营商：按 IMSI 前缀，移动 "1"、联通 "2"、电信 "3"，未知 "0" */
    public static String getSimType(Context context) {
        String imsi = getImsi(context);
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            return "1";
        } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            return "2";
        } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
            return "3";
        }
        return "0";
    }

    public static String getSimCardType(Context context) {
        return getSimType(context);
    }

    public static boolean isDualSim(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getPhoneCount() > 1;
        } catch (Exception e) {
            return false;
        }
    }

    /** 平台附加信息，形如 ";os_api:35" */
    public static String getPlatformInfo(Context context) {
        return ";os_api:" + Build.VERSION.SDK_INT;
    }

    // ------------------------------------------------------------ 网络

    /** 网络类型：wifi、mobile，无网络为 none */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkEnabled(Context context) {
        return isNetworkAvailable(context);
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ------------------------------------------------------------ 应用

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getGameName(Context context) {
        return getAppName(context);
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getGameVersion(Context context) {
        return getAppVersion(context);
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getBuildNumber(Context context) {
        return getVersionCode(context);
    }

    /** 应用签名的 MD5 */
    public static String getSign(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        Signature signature = info.signatures[0];
        return StreamUtil.hash(signature.toCharsString());
    }

    /** 应用标识：包名与签名的摘要 */
    public static String getKey(Context context) {
        return StreamUtil.hash(context.getPackageName() + getSign(context));
    }

    public static int getNotificationIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 打开安装界面 */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= 24) {
            // 7.0 起不能把 file:// 交给安装器：用清单里的 DorribexProvider 授予读权限
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".dorribex.provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
