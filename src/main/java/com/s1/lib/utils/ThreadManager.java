package com.s1.lib.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.EnumMap;

/**
 * 线程管理：主线程 Handler 与按用途划分的后台线程 Handler
 */
public final class ThreadManager {

    public enum ThreadType {
        TempThread, LogThread, OrderHandler
    }

    private static Handler mainHandler;
    private static Handler subHandler;
    private static final EnumMap<ThreadType, Handler> handlers = new EnumMap<ThreadType, Handler>(ThreadType.class);

    /** 主线程 Handler */
    public static synchronized Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler getDefaultHandler() {
        return getHandler();
    }

    public static Handler getInstance() {
        return getHandler();
    }

    /** 后台线程 Handler */
    public static synchronized Handler getSubHandler() {
        if (subHandler == null) {
            subHandler = newThreadHandler("SubThread");
        }
        return subHandler;
    }

    public static synchronized Handler getHandler(ThreadType type) {
        Handler handler = handlers.get(type);
        if (handler == null) {
            handler = newThreadHandler(type.name());
            handlers.put(type, handler);
        }
        return handler;
    }

    private static Handler newThreadHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
