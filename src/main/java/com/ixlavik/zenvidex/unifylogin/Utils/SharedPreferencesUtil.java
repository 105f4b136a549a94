package com.ixlavik.zenvidex.unifylogin.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统一登录自己的少量记录（实名弹窗版本、快速用户保存记录等），也可读取其他文件中的值
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "unifylogin_record";

    public static String get(Context context, String key) {
        return get(context, FILE_NAME, key);
    }

    public static String get(Context context, String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static void sharedPreferencesSet(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).commit();
    }
}
