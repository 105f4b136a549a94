package com.calbedex.v2.utils;

/**
 * 捕获所有异常的 Runnable，上报任务出错不影响游戏进程
 */
public abstract class SafeRunnable implements Runnable {

    public abstract void safeRun();

    @Override
    public void run() {
        try {
            safeRun();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
