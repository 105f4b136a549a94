package com.renronor.ads.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolExecutorManager {

    private static volatile ThreadPoolExecutorManager sInstance;
    private final ExecutorService mVideoExecutor = Executors.newFixedThreadPool(2);
    private final ExecutorService mGeneralExecutor = Executors.newCachedThreadPool();

    public static ThreadPoolExecutorManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolExecutorManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolExecutorManager();
                }
            }
        }
        return sInstance;
    }

    public ExecutorService getVideoExecutor() {
        return mVideoExecutor;
    }

    public ExecutorService getGeneralExecutor() {
        return mGeneralExecutor;
    }
}
