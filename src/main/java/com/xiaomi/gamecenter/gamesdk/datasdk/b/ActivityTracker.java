/*
 * Tracks the activities of one Application through lifecycle callbacks that init registers, and
 * init must run before getApplication or any helper that calls it. Created activities stay in a
 * list until they are destroyed. A weak reference follows the most recently created, started or
 * resumed activity. A count of started activities drives events for one optional listener: the
 * first start fires onForeground, and the stop that brings the count back to zero fires
 * onBackground. All state is static and shared by every caller.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public final class ActivityTracker {
    //The Activity reference that is valid or null, changes with Activity lifecycle
    static WeakReference<Activity> currentActivity;

    /**
     * Tracked activities.
     */
    static List<Activity> activities = new LinkedList<>();

    private ActivityTracker() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @SuppressLint("StaticFieldLeak")
    private static Application application;
    /**
     * Number of started activities; 0 means the application is in the background.
     */
    private static int startedCount = 0;

    /**
     * This static inner listener class is used by this module to track the Application lifecycle.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activities.add(activity);
            trackActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            trackActivity(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            trackActivity(activity);
            // Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0,
            // background); overlapping activities never bring the count to zero in between.
            startedCount++;
            if (startedCount == 1) {
                if (null != listener) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0) {
                if (null != listener) {
                    listener.onBackground();
                }
            }
        }
    };

    /**
     * 获取{@link Application}单例
     *
     * @return {@link Application}单例
     */
    public static Application getApplication() {
        // Throws until init has stored the Application, so file and preference helpers that build
        // paths from it need init first.
        if (application == null) {
            throw new NullPointerException("u should init first");
        }
        return application;
    }

    /**
     * 初始化工具类
     *
     * @param application application
     */
    public static void init(@NonNull final Application application) {
        ActivityTracker.application = application;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private static ForegroundListener listener;

    /**
     * Only one listener is kept: a later call replaces it, and null stops the events.
     */
    public static void setListener(ForegroundListener listener) {
        ActivityTracker.listener = listener;
    }

    public interface ForegroundListener {
        //第一个activity onStart
        void onForeground();

        //所有activity都已经onStop
        void onBackground();
    }

    private static void trackActivity(final Activity activity) {
        // A collected referent makes get() return null, which equals rejects, so the reference is
        // rebuilt; the same activity keeps its existing reference.
        if (currentActivity == null || !activity.equals(currentActivity.get())) {
            currentActivity = new WeakReference<>(activity);
        }
    }
}
