/*
 * Runs an Android CountDownTimer on its own HandlerThread and relays ticks and the finish to a
 * listener on the main thread. The caller must start() the thread; the timer is created and
 * started only once its looper is ready, so its callbacks run on this worker thread. On finish the
 * thread quits itself, while quit and quitSafely cancel a still-running timer first.
 */
package com.renronor.ads.core.helper;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 封装CountDownTimer
 */
public class WorkCountDownTimer extends HandlerThread {
    private static final String THREAD_NAME = "T-CountDownTimer";
    private volatile boolean cancelTask = false;
    /**
     * This flag is volatile because it is written on the worker thread and read by quit, which may
     * run on another thread.
     */
    private volatile boolean taskFinished = false;
    private long millisInFuture;
    private long countDownInterval;
    private Handler mUIHandler;
    /**
     * This stays null until onLooperPrepared runs, hence the null checks in quit and quitSafely.
     */
    private CountDownTimer mRealCountDownTimer;
    private CountDownListener mCountDownListener;

    public WorkCountDownTimer(long millisInFuture, long countDownInterval, CountDownListener countDownListener) {
        super(THREAD_NAME);
        this.mUIHandler = new Handler(Looper.getMainLooper());
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.mCountDownListener = countDownListener;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // CountDownTimer binds to the looper of the thread that creates it. Creating it here makes
        // it tick on this worker thread rather than on the caller's.
        mRealCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(final long millisUntilFinished) {
                // Each tick is re-posted to the main looper, so the listener always runs on the UI
                // thread.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCountDownListener != null) {
                            mCountDownListener.onTick(millisUntilFinished);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                // The flag is set before quitting so that a later quit or quitSafely call skips
                // the cancel.
                taskFinished = true;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCountDownListener != null) {
                            mCountDownListener.onFinish();
                        }
                    }
                });
                // This calls HandlerThread.quit directly, bypassing the override below. The worker
                // loop ends, but the finish Runnable already posted to the main looper still runs.
                WorkCountDownTimer.super.quit();
            }
        };
        mRealCountDownTimer.start();
    }

    public interface CountDownListener {

        void onTick(long millisUntilFinished);

        void onFinish();
    }

    @Override
    public boolean quit() {
        // The timer is still null if the thread was never started or its looper is not ready yet.
        // In that case only the thread is told to quit.
        if (!taskFinished && mRealCountDownTimer != null) {
            mRealCountDownTimer.cancel();
        }
        return super.quit();
    }

    @Override
    public boolean quitSafely() {
        if (!taskFinished && mRealCountDownTimer != null) {
            mRealCountDownTimer.cancel();
        }
        return super.quitSafely();
    }
}
