/*
 * Handles tasks a thread pool refuses by logging a warning with the task's toString. The task is
 * dropped, neither run nor retried, and the submitter gets no exception.
 */
package com.sdk.lib.internal;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 实现了 RejectedExecutionHandler，线程池拒绝任务时被调用
 */
final class RejectedTaskLogger implements RejectedExecutionHandler {

    @Override
    public final void rejectedExecution(Runnable paramRunnable, ThreadPoolExecutor paramThreadPoolExecutor) {
        Log.w("RequestExecutor", "reject runnable " + paramRunnable);
    }

    RejectedTaskLogger() {
    }
}
