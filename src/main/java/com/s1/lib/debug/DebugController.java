package com.s1.lib.debug;

/**
 * 调试开关（后门打开时启用）
 */
public final class DebugController {
    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
