package com.zenvidex.library.nuuid.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备 ID 库的本地存储：first_udid（设备 ID）、app_first_runing（首次运行）、again_get_uuid（去设置页后重新获取）
 */
public class UuidPreferencesUtil {

    private static final String PREFERENCES_NAME = "zenvidex_nuuid";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }
}
