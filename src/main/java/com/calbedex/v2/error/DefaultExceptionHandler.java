package com.calbedex.v2.error;

import android.content.Context;

/**
 * 未捕获异常处理：游戏崩溃时先上报登出记录，再交给原来的处理器
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    private DefaultExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof DefaultExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            LogoutDataHandler.sendData();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
