/*
 * Small static helpers: check that a bundled asset can be opened, count whole days between now and
 * a timestamp, read the package name from an APK file on disk, and hash a string to lowercase hex
 * MD5. The methods share no state, and failures come back as false, an empty string or null rather
 * than being thrown.
 */
package com.renronor.ads.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Date;

public class Utils {

    private static final String TAG = "MobgiAds_Utils";

    /**
     * Returns true only when AssetManager.open succeeds for the name. A missing asset raises
     * IOException, which is printed and turns into false, as do a null context or an empty name.
     */
    public static boolean exitsAssets(Context context, String assetName) {
        if (context == null || StringUtil.isEmpty(assetName))
            return false;

        InputStream inputStream = null;
        try {
            Context applicationContext = context.getApplicationContext();
            AssetManager assetManager = applicationContext.getAssets();
            inputStream = assetManager.open(assetName);
            if (inputStream != null)
                return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回距离deadTime一共有多少天
     */
    public static int getInterval(long deadTime) {
        Date d = new Date();
        // Both times are first truncated to whole days since the epoch (86,400,000 ms each) and
        // then subtracted, so the result counts day boundaries crossed and is positive when
        // deadTime lies before now. Example: now at 2.5 days and deadTime at 0.9 days give 2 - 0 =
        // 2.
        long dd = (d.getTime() / (1000 * 60 * 60 * 24)) - (deadTime / (1000 * 60 * 60 * 24));
        return (int) dd;
    }

    /**
     * @param apkFile apk文件全路径
     */
    public static String getPackageNameForApk(Context context, String apkFile) {
        if ((context == null) || StringUtil.isEmpty(apkFile))
            return "";

        File apk = new File(apkFile);
        if (!apk.exists())
            return "";

        // Parses the archive file directly, so the APK need not be installed; a null result or any
        // Throwable yields an empty string.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);
            if (info != null)
                return info.packageName;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将字符串进行MD5
     */
    public static String md5(String src) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5.digest(src.getBytes());//16bytes
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Masking with 0xff turns a signed byte into 0..255, and the padding zero keeps
                // two characters per byte, giving 32 characters: byte -1 becomes "ff", byte 10
                // becomes "0a". A null src throws inside the try, and the method returns null.
                int val = ((int) md5Bytes[i]) & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
