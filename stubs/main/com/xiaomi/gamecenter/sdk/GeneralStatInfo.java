package com.xiaomi.gamecenter.sdk;

import android.os.Build;

/**
 * STAND-IN for the Xiaomi game-center SDK's device statistics (not served). Device ids (IMEI, IMSI, union id) are
 * not readable here, so they are empty and callers fall back to the visitor id; the user agent is the model and
 * system version; the fuid given after login is kept.
 */
public class GeneralStatInfo {
    private static long fuid;

    public static String getImeiSha1() {
        return "";
    }

    public static String getImeiMd5() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    public static String getUnionId() {
        return "";
    }

    public static String getUa() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    public static void setFuid(long id) {
        fuid = id;
    }
}
