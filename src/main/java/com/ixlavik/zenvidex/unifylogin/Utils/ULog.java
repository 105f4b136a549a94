package com.ixlavik.zenvidex.unifylogin.Utils;

import android.util.Log;

/**
 * 统一登录的日志
 */
public class ULog {

    private static final String TAG = "UnifyLogin";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
