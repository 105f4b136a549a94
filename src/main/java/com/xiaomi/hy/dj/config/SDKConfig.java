package com.xiaomi.hy.dj.config;

/**
 * SDK 运行设置
 */
public class SDKConfig {

    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
