package com.calbedex.v2.handler;

/**
 * 游戏加载时长参数（秒）
 */
public class LoadingCompletedHandler {
    private static int value;

    public static void setValue(int loadingTime) {
        value = loadingTime;
    }

    static int getValue() {
        return value;
    }
}
