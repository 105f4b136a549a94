package com.xiaomi.gamecenter.gamesdk.datasdk.b;

import android.util.Log;
import android.widget.Toast;

public class Logger {

    /**
     * should not create instance of this class
     */
    private Logger() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * show common toast message
     */
    public static void showToast(String message) {
        if (Logger.isEnabled()) {
            Toast.makeText(ActivityTracker.getApplication(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * show verbose詳細的 log
     */
    public static void verbose(String tag, String message) {
        if (Logger.isEnabled()) {
            Log.v(tag, message);
        }
    }

    /**
     * show verbose詳細的 log
     */
    public static void verbose(String tag, String message, Throwable tr) {
        if (Logger.isEnabled()) {
            Log.v(tag, message, tr);
        }
    }

    /**
     * 是否输出日志，
     * 默认值为false
     */
    private static boolean enabled = false;

    /**
     * 设置是否在日志中显示调试信息，
     * 默认值为false
     *
     * @param value - the boolean to be set
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * 当前日志使能情况
     */
    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * show debug調試 log
     */
    public static void debug(String tag, String message) {
        if (Logger.isEnabled()) {
            Log.d(tag, message);
        }
    }

    /**
     * show debug調試 log
     */
    public static void debug(String tag, String message, Throwable tr) {
        if (Logger.isEnabled()) {
            Log.d(tag, message, tr);
        }
    }

    /**
     * show info信息的 log
     */
    public static void info(String tag, String message) {
        if (Logger.isEnabled()) {
            Log.i(tag, message);
        }
    }

    /**
     * show info信息的 log
     */
    public static void info(String tag, String message, Throwable tr) {
        if (Logger.isEnabled()) {
            Log.i(tag, message, tr);
        }
    }

    /**
     * show warn警告的 log
     */
    public static void warn(String tag, String message) {
        if (Logger.isEnabled()) {
            Log.w(tag, message);
        }
    }

    /**
     * show warn警告的 log
     */
    public static void warn(String tag, String message, Throwable tr) {
        if (Logger.isEnabled()) {
            Log.w(tag, message, tr);
        }
    }

    /**
     * show error錯誤的 log
     */
    public static void error(String tag, String message) {
        if (Logger.isEnabled()) {
            Log.e(tag, message);
        }
    }

    /**
     * show error錯誤的 log
     */
    public static void error(String tag, String message, Throwable tr) {
        if (Logger.isEnabled()) {
            Log.e(tag, message, tr);
        }
    }

}
