package com.ixlavik.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.lib.internal.IxlavikCache;

/**
 * 支付界面的基础配置 (上次支付方式、金额、公告标记)
 */
public final class BasicConfig {

    private static final String PREFS_NAME = "ixlavik_basic_config";

    private BasicConfig() {
    }

    private static SharedPreferences prefs() {
        return IxlavikCache.get().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, -1);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static float getFloat(String key) {
        return prefs().getFloat(key, -1f);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).commit();
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
