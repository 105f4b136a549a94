package com.renronor.ads.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences（文件名由初始化时给出，即"MobgiAds"）
 */
public class PrefUtil {

    private static PrefUtil sInstance;
    private static SharedPreferences sPreferences;

    private PrefUtil() {
    }

    public static synchronized PrefUtil getInstance(Context context, String name) {
        if (sInstance == null) {
            sInstance = new PrefUtil();
        }
        sPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sInstance;
    }

    public static void putString(String key, String value) {
        if (sPreferences != null) sPreferences.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sPreferences == null ? defValue : sPreferences.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        if (sPreferences != null) sPreferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, -1);
    }

    public static int getInt(String key, int defValue) {
        return sPreferences == null ? defValue : sPreferences.getInt(key, defValue);
    }

    public static void delete(String key) {
        if (sPreferences != null) sPreferences.edit().remove(key).apply();
    }
}
