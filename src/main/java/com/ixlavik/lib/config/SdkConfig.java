package com.ixlavik.lib.config;

/**
 * 支付SDK的运行开关
 */
public final class SdkConfig {

    public static final int MODE_ONLINE = 1;
    public static final int MODE_SANDBOX = 2;

    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean debugEnabled = false;
    public static boolean TEST_MODE = false;

    private static int mode = MODE_ONLINE;

    private SdkConfig() {
    }

    public static void init() {
        debug = DEBUG;
        debugEnabled = DEBUG;
    }

    public static int getMode() {
        return mode;
    }
}
