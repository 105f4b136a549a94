/*
 * Tracks Android activity lifecycle events and relays them to ad components and app-visibility
 * listeners. Activities registered as splash, interstitial or video hosts are held by weak
 * references. When such a host pauses, resumes, stops or is destroyed, the matching
 * SplashAdStrategy, InterstitialFactory or VideoFactory gets the same event. Separately,
 * registerActivity lets a caller subscribe one activity to chosen Status values. Foreground and
 * background state comes from a list of activities that have resumed and not yet stopped, and
 * listeners are told when that list becomes non-empty or empty. Events arrive only after the
 * instance from get() is passed to the application's activity lifecycle registration.
 */
package com.renronor.ads.core.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.factory.InterstitialFactory;
import com.renronor.ads.core.factory.VideoFactory;
import com.renronor.ads.core.strategy.SplashAdStrategy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LifecycleManager implements Application.ActivityLifecycleCallbacks, ComponentCallbacks{
    private static final String TAG = "MobgiAds_LifecycleManager";
    /**
     * Singleton created lazily in get(); release() sets it back to null so the next get() builds a
     * fresh, empty instance.
     */
    private static LifecycleManager instance;
    /**
     * Host lists stay null until their first registration; contains() answers false for a null
     * list, so the callbacks need no extra null check.
     */
    private ArrayList<WeakReference<Activity>> mSplashActivities;
    private ArrayList<WeakReference<Activity>> mInsertActivities;
    private ArrayList<WeakReference<Activity>> mVideoActivities;
    /**
     * Keyed by the Activity object itself, so each entry keeps its activity reachable until
     * onActivityDestroyed or release() removes it.
     */
    private Map<Activity, StatusBean> mLifecycleActivities;

    /**
     * Only stored and read here; volatile so a write on one thread is seen by a read on another.
     */
    private volatile boolean needRefreshSession = false;

    //可见的activity List
    private ArrayList<WeakReference<Activity>> mVisibleActivities = new ArrayList<>();
    /**
     * A HashSet, so registering the same listener twice still notifies it only once per
     * transition.
     */
    private HashSet<AppVisibilityListener> mListenerSet = new HashSet<AppVisibilityListener>();

    private LifecycleManager() {
    }

    /**
     * Linear scan that also prunes entries whose activity has been garbage collected, so answering
     * the question can shrink the list. Matching uses equals on the live activity.
     */
    private static boolean contains(final List<WeakReference<Activity>> contexts,
            final Activity context) {
        if (null == contexts || null == context) {
            return false;
        }
        Iterator<WeakReference<Activity>> iterator = contexts.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> cacheContext = iterator.next();
            if (null == cacheContext.get()) {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // loop continues.
                iterator.remove();
            } else if (cacheContext.get().equals(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Double-checked creation under the class lock; the outer check skips locking once an instance
     * exists.
     */
    public static LifecycleManager get() {
        if (instance == null) {
            synchronized (LifecycleManager.class) {
                if (instance == null) {
                    instance = new LifecycleManager();
                }
            }
        }

        return instance;
    }

    /**
     * 从内存中移除广告的宿主.
     *
     * @param contexts 宿主所在的列表
     * @param context 宿主
     */
    private static void remove(final ArrayList<WeakReference<Activity>> contexts,
            final Activity context) {
        if (null == contexts || null == context) {
            return;
        }
        // Unlike contains(), this keeps scanning after a match, so every equal entry and every
        // cleared reference goes in one pass.
        Iterator<WeakReference<Activity>> iterator = contexts.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> cacheContext = iterator.next();
            if (null == cacheContext.get() || cacheContext.get().equals(context)) {
                iterator.remove();
            }
        }
    }

    /**
     * Before any activity has resumed the visible list is empty, so the app reports background.
     */
    public boolean isAppInBackground() {
        return mVisibleActivities.size() == 0;
    }

    public boolean isAppInForeground() {
        return mVisibleActivities.size() > 0;
    }

    public boolean isNeedRefreshSession() {
        return needRefreshSession;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        // A status is relayed only if the subscribed set contains it; an entry registered with a
        // null set stays in the map but is never notified.
        if (mLifecycleActivities != null && mLifecycleActivities.containsKey(activity)) {
            StatusBean sb = mLifecycleActivities.get(activity);
            if (sb != null && sb.statuses != null && sb.statuses.contains(Status.ON_CREATE)) {
                sb.callback.callback(Status.ON_CREATE);
            }
        }
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        if (mLifecycleActivities != null && mLifecycleActivities.containsKey(activity)) {
            StatusBean sb = mLifecycleActivities.get(activity);
            if (sb != null && sb.statuses != null && sb.statuses.contains(Status.ON_DESTROY)) {
                sb.callback.callback(Status.ON_DESTROY);
            }
            // The entry is dropped whether or not ON_DESTROY was subscribed, so a recreated
            // activity, being a new instance, must register again.
            mLifecycleActivities.remove(activity);
        }

        // 判断下如果当前销毁的Activity是视频展示的Activity 重置其状态
        if (contains(this.mVideoActivities, activity)) {

            // Video events are gated on a "video" key in ClientProperties.sdkMap, while
            // interstitial and splash events are not gated.
            if (ClientProperties.sdkMap.containsKey("video")) {
                VideoFactory.getInstance().onDestroy();
            }
        }
        // 判断下如果当前销毁的Activity是插屏展示的Activity 重置其状态
        if (contains(this.mInsertActivities, activity)) {
            InterstitialFactory.getInstance().onDestroy();
        }
        // 判断下如果当前销毁的Activity是SPLASH展示的Activity 重置其状态
        if (contains(this.mSplashActivities, activity)) {
            SplashAdStrategy.get().onDestroy();
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        if (mLifecycleActivities != null && mLifecycleActivities.containsKey(activity)) {
            StatusBean sb = mLifecycleActivities.get(activity);
            if (sb != null && sb.statuses != null && sb.statuses.contains(Status.ON_PAUSE)) {
                sb.callback.callback(Status.ON_PAUSE);
            }
        }
        // 判断下如果暂停的Activity是视频展示的Activity 也要通知视频广告进入后台状态
        if (contains(this.mVideoActivities, activity)) {
            if (ClientProperties.sdkMap.containsKey("video")) {
                VideoFactory.getInstance().onPause();
            }
        }
        // 判断下如果暂停的Activity是插屏展示的Activity 也要通知插屏广告进入后台状态
        if (contains(this.mInsertActivities, activity)) {
            InterstitialFactory.getInstance().onPause();
        }
        // 判断下如果暂停的Activity是SPLASH展示的Activity 也要通知SPLASH广告进入后台状态
        if (contains(this.mSplashActivities, activity)) {
            SplashAdStrategy.get().onPause();
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        if (mLifecycleActivities != null && mLifecycleActivities.containsKey(activity)) {
            StatusBean sb = mLifecycleActivities.get(activity);
            if (sb != null && sb.statuses != null && sb.statuses.contains(Status.ON_RESUME)) {
                sb.callback.callback(Status.ON_RESUME);
            }
        }

        // Checked before this activity is added, so only the step from zero visible activities
        // fires foreground. Example: going from A to B, B resumes before A stops, the list is [A],
        // so nothing fires.
        if (mVisibleActivities.size() == 0) {
            LogUtil.v(TAG, "The application is coming to the foreground.");
            this.performEnterInForeground();
        }

        // Keeps at most one entry per activity, so a second resume without a stop does not grow
        // the list.
        if (!contains(this.mVisibleActivities, activity)) {
            this.mVisibleActivities.add(new WeakReference<>(activity));
        }
        // 判断下如果进入前台的Activity是Splash展示的Activity 也要通知Splash广告进入前台状态
        if (contains(this.mSplashActivities, activity)) {
            SplashAdStrategy.get().onResume();
        }
        // 判断下如果进入前台的Activity是视频展示的Activity 也要通知视频广告进入前台状态
        if (contains(this.mVideoActivities, activity)) {
            if (ClientProperties.sdkMap.containsKey("video")) {
                VideoFactory.getInstance().onResume();
            }
        }
        // 判断下如果进入前台的Activity是插屏展示的Activity 也要通知插屏广告进入前台状态
        if (contains(this.mInsertActivities, activity)) {
            InterstitialFactory.getInstance().onResume();
        }
    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mLifecycleActivities != null && mLifecycleActivities.containsKey(activity)) {
            StatusBean sb = mLifecycleActivities.get(activity);
            if (sb != null && sb.statuses != null && sb.statuses.contains(Status.ON_START)) {
                sb.callback.callback(Status.ON_START);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mLifecycleActivities != null && mLifecycleActivities.containsKey(activity)) {
            StatusBean sb = mLifecycleActivities.get(activity);
            if (sb != null && sb.statuses != null && sb.statuses.contains(Status.ON_STOP)) {
                sb.callback.callback(Status.ON_STOP);
            }
        }
        // In the A-to-B switch the list [A, B] becomes [B] and no background event fires; only
        // when the last visible activity stops does it reach zero and notify listeners.
        remove(mVisibleActivities, activity);
        if (mVisibleActivities.size() == 0) {
            LogUtil.v(TAG, "The application is coming into the background.");
            this.performEnterInBackground();
        }
        // 判断下如果停止的Activity是Splash展示的Activity 也要通知Splash广告进入停止状态
        if (contains(this.mSplashActivities, activity)) {
            SplashAdStrategy.get().onStop();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        LogUtil.w(TAG, "The application memory is in crisis, you need to do something for free it.");
    }

    /**
     * Replaces any earlier subscription for the same activity. The statuses set is stored as the
     * same reference, so later changes by the caller affect which events are relayed.
     */
    public void registerActivity(final Activity activity, Set<Status> statuses,
                                 LifecycleCallback callback) {
        if (mLifecycleActivities == null) {
            mLifecycleActivities = new HashMap<>();
        }

        StatusBean sb = new StatusBean(statuses, callback);
        mLifecycleActivities.put(activity, sb);
    }

    public void registerCallback(AppVisibilityListener listener) {
        if (listener != null) {
            mListenerSet.add(listener);
        }
    }

    /**
     * Rejects null and finishing activities, and destroyed ones where the platform can report it;
     * otherwise adds the activity once, creating the list on first use.
     */
    public void registerInsertActivity(Activity activity) {
        if (null == activity) {
            LogUtil.w(TAG, "Failed to register video play activity, activity is null.");
            return;
        }
        // isDestroyed() exists only from JELLY_BEAN_MR1, so older releases fall back to
        // isFinishing() alone.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && (activity.isDestroyed() || activity.isFinishing())) || (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isFinishing())) {
            LogUtil.w(TAG, "Failed to register video play activity, activity is destroyed or "
                    + "finishing.");
            return;
        }

        if (null == this.mInsertActivities) {
            this.mInsertActivities = new ArrayList<>();
            this.mInsertActivities.add(new WeakReference<>(activity));
        } else {
            // The duplicate check also prunes collected hosts before the new reference is
            // appended.
            if (contains(this.mInsertActivities, activity)) {
                LogUtil.v(TAG, "Insert activity already exist.");
                return;
            }
            this.mInsertActivities.add(new WeakReference<>(activity));
        }
    }

    /**
     * Same checks and once-only add as the interstitial registration, applied to the splash host
     * list.
     */
    public void registerSplashActivity(final Activity activity) {
        if (null == activity) {
            LogUtil.w(TAG, "Failed to register splash activity, activity is null.");
            return;
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && (activity.isDestroyed() || activity.isFinishing())) || (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                        && activity.isFinishing())) {
            LogUtil.w(TAG, "Failed to register splash activity, activity is destroyed or "
                    + "finishing.");
            return;
        }

        if (null == this.mSplashActivities) {
            this.mSplashActivities = new ArrayList<>();
            this.mSplashActivities.add(new WeakReference<>(activity));
        } else {
            if (contains(this.mSplashActivities, activity)) {
                LogUtil.v(TAG, "Activity already exist.");
                return;
            }
            this.mSplashActivities.add(new WeakReference<>(activity));
        }
    }

    /**
     * Same checks and once-only add as the other registrations, applied to the video host list
     * that the lifecycle callbacks consult.
     */
    public void registerVideoActivity(Activity activity) {
        if (null == activity) {
            LogUtil.w(TAG, "Failed to register video play activity, activity is null.");
            return;
        }

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && (activity.isDestroyed() || activity.isFinishing())) || (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                        && activity.isFinishing())) {
            LogUtil.w(TAG, "Failed to register video play activity, activity is destroyed or "
                    + "finishing.");
            return;
        }

        if (null == this.mVideoActivities) {
            this.mVideoActivities = new ArrayList<>();
            this.mVideoActivities.add(new WeakReference<>(activity));
        } else {
            if (contains(this.mVideoActivities, activity)) {
                LogUtil.v(TAG, "Activity already exist.");
                return;
            }
            this.mVideoActivities.add(new WeakReference<>(activity));
        }
    }

    /**
     * Clears all lists, the subscription map and the listeners, then nulls the singleton. It holds
     * the same instance lock as the notification loops, so clearing never overlaps one of them.
     */
    public synchronized void release() {
        mListenerSet.clear();
        mVisibleActivities.clear();
        if (mSplashActivities != null) {
            mSplashActivities.clear();
        }

        if (mInsertActivities != null) {
            mInsertActivities.clear();
        }

        if (mVideoActivities != null) {
            mVideoActivities.clear();
        }
        if (mLifecycleActivities != null) {
            mLifecycleActivities.clear();
        }
        instance = null;
    }

    /**
     * Plain flag write; nothing in this class acts on the value.
     */
    public void setNeedRefreshSession(boolean needRefreshSession) {
        this.needRefreshSession = needRefreshSession;
    }

    /**
     * Null is ignored; removing a listener that is not registered has no effect.
     */
    public void unregisterCallback(AppVisibilityListener listener) {
        if (listener != null) {
            mListenerSet.remove(listener);
        }
    }

    /**
     * Called from onActivityStopped once the visible list empties; holds the instance lock while
     * iterating the listeners.
     */
    private synchronized void performEnterInBackground() {
        for (AppVisibilityListener appVisibilityListener : mListenerSet) {
            appVisibilityListener.onAppEnterInBackground();
        }
    }

    /**
     * Called from onActivityResumed when the visible list was empty, before the resumed activity
     * is added.
     */
    private synchronized void performEnterInForeground() {
        for (AppVisibilityListener appVisibilityListener : mListenerSet) {
            appVisibilityListener.onAppEnterInForeground();
        }
    }

    /**
     * Receives one Status per subscribed event of a registered activity, on the thread that
     * delivers activity lifecycle callbacks.
     */
    public interface LifecycleCallback {
        void callback(Status status);
    }

    /**
     * Pairs one activity's subscribed statuses with its callback; being an inner class, each
     * instance also holds a reference to the manager.
     */
    class StatusBean {
        Set<Status> statuses;
        LifecycleCallback callback;

        StatusBean(final Set<Status> statuses, final LifecycleCallback callback) {
            this.statuses = statuses;
            this.callback = callback;
        }
    }

    /**
     * Mirrors the six relayed activity callbacks; saving instance state has no entry and is never
     * relayed.
     */
    public enum Status {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY;
    }
}
