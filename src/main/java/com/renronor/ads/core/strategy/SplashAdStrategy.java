/*
 * Runs one splash ad session from start to finish. init stores the activity, container, skip view,
 * block id and listener, then checks network permission, connectivity and activity state, places a
 * transparent RelativeLayout inside the caller's container, and requests the aggregation config. A
 * 3-second main-thread countdown races that request, and under the instance lock the first path to
 * finish sets its flag so that the other path does nothing. After a successful load, a
 * SplashAdDispatcher shows an ad in the wrapper, and platform events return through
 * SplashListenerProxy, which converts them for the user listener. The host has to forward onPause,
 * onResume, onStop and onDestroy, because those calls decide whether a dismissal is reported at
 * once or later from onResume.
 */
package com.renronor.ads.core.strategy;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renronor.ads.IMobgiAdsListener;
import com.renronor.ads.MobgiAds;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.MobgiSplashAdListener;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.NetworkUtil;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.app.LifecycleManager;
import com.renronor.ads.core.app.PermissionChecker;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.core.config.ConfigManager;
import com.renronor.ads.core.factory.SplashFactory;
import com.renronor.ads.listener.SplashAdListener;
import com.renronor.ads.platform.splash.BaseSplashPlatform;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SplashAdStrategy
{
  private static final String TAG = "MobgiAds_SplashAdStrategy";

  /**
   * Config-load time limit in milliseconds; startCountdown posts its timeout with this same 3000
   * ms value.
   */
  private static final long MAX_TIME_LOAD_CONFIG = 3000L;
  /**
   * onDestroy sets this back to null, so the next get() builds a new instance with every flag at
   * its starting value.
   */
  private static SplashAdStrategy INSTANCE;
  private String mOurBlockId;

  /**
   * Weak references, so the long-lived singleton does not keep the activity or the user's views
   * alive after they are gone.
   */
  private WeakReference<Activity> mCurrentSplashActivity;
  private WeakReference<View> mUserSkipView;
  private WeakReference<ViewGroup> mUserAdContainer;
  /**
   * Held strongly; created in init and removed from its parent's content and released in
   * onDestroy.
   */
  private ViewGroup mWrapperAdContainer;

  private IMobgiAdsListener mUserAdsListener;
  private SplashListenerProxy mInnerSplashAdListener;
  private SplashAdDispatcher mAdDispatcher;

  /**
   * A value of -1 means no dismissal has been recorded. The proxy's onAdsDismissed stores the
   * platform code (0, 1 or 2). The code returns to -1 when a new dispatcher is created or when a
   * failure arrives. onResume treats any value of 0 or more as a dismissal to report.
   */
  private int mPlatformFinishState = -1;

  /**
   * False from onPause until the end of onResume. A dismissal that arrives while this is false is
   * held for onResume instead of being sent.
   */
  private boolean isActivityFocused = true;

  /**
   * Set by onStop and cleared only by onDestroy. When it is set and the activity is unfocused,
   * onResume treats the resume as a return to the app.
   */
  private boolean leftApplication = false;

  /**
   * Event "15" is reported once per instance; because onDestroy discards the instance, a later
   * session reports it again.
   */
  private boolean isInitInvoked;

  /**
   * Together with overtimeLoadConfig, this settles the race between the config callback and
   * TimeoutRunnable; both flags are read and written under the instance lock.
   */
  private AtomicBoolean loadConfigFinish = new AtomicBoolean(false);
  private AtomicBoolean overtimeLoadConfig = new AtomicBoolean(false);

  private TimeoutRunnable mTimeoutTask;

  /**
   * System.nanoTime value taken at init; the proxy logs the elapsed time since then.
   */
  private long mStartTime = 0L;

  /**
   * Main-looper handler, so TimeoutRunnable always runs on the UI thread.
   */
  private Handler mMainHandler = new Handler(Looper.getMainLooper());

  private SplashAdStrategy()
  {
  }

  /**
   * Lazy singleton with a second null check inside the class lock, so racing first calls build
   * only one instance.
   */
  public static SplashAdStrategy get() {
    if (INSTANCE == null) {
      synchronized(SplashAdStrategy.class) {
        if (INSTANCE == null) {
          INSTANCE = new SplashAdStrategy();
        }
      }
    }

    return INSTANCE;
  }

  /**
   * Maps a platform finish code to the public enum. For example, 1 gives SKIPPED, and any value
   * other than 0 or 1, such as 5, gives ERROR.
   */
  private MobgiAds.FinishState getFinishState(int errorCode)
  {
    switch (errorCode) {
      case 0:
        return MobgiAds.FinishState.COMPLETED;
      case 1:
        return MobgiAds.FinishState.SKIPPED;
      case 2:
        return MobgiAds.FinishState.ERROR;
    }

    return MobgiAds.FinishState.ERROR;
  }

  /**
   * Checks the stored activity. isDestroyed exists only from API 17, so older devices are checked
   * with isFinishing alone.
   */
  private boolean isActivityActivated()
  {
    return (this.mCurrentSplashActivity != null) &&
      (this.mCurrentSplashActivity.get() != null) && 
      (!((Activity)this.mCurrentSplashActivity.get()).isFinishing()) && 
      ((Build.VERSION.SDK_INT < 17) || 
      (!((Activity)this.mCurrentSplashActivity.get()).isDestroyed()));
  }

  /**
   * Same test applied to a given activity; a null activity counts as inactive.
   */
  private boolean isActivityActive(Activity activity)
  {
    if (activity == null) {
      return false;
    }

    if (Build.VERSION.SDK_INT >= 17) {
      return (!activity.isFinishing()) && (!activity.isDestroyed());
    }

    return !activity.isFinishing();
  }

  /**
   * Sends a splash report tagged with the current block id and the event code the caller passes
   * in.
   */
  private void reportEvent(String e) {
    ReportHelper.Builder builder = new ReportHelper.Builder()
      .setBlockId(this.mOurBlockId)
      .setEventType(e);

    ReportHelper.getInstance().reportSplash(builder)
      ;
  }

  private void requestAggregationConfig()
  {
    // The countdown starts before the request, so a request that never calls back still ends with
    // CONFIG_ERROR after 3 s.
    startCountdown();

    final long startTime = System.currentTimeMillis();
    reportEvent("01");

    ConfigManager.get().loadSplashAdConfig(this.mOurBlockId, new RequestCallback()
    {
      @Override
      public void onComplete(Object... result) {
        reportEvent("02");
        long durTime = System.currentTimeMillis() - startTime;
        LogUtil.v("MobgiAds_SplashAdStrategy", "Load splash AD config completed, time--> " + durTime);
        LogUtil.v("MobgiAds_SplashAdStrategy", "Load splash AD config overtime load config:  " + SplashAdStrategy.this.overtimeLoadConfig);
        // Uses the same lock as TimeoutRunnable.run. If the timeout has already fired, the config
        // result is dropped, because the user has already received CONFIG_ERROR.
        synchronized (SplashAdStrategy.this) {
          if (!SplashAdStrategy.this.overtimeLoadConfig.get()) {
            SplashAdStrategy.this.loadConfigFinish.set(true);
            // Cancels the pending timeout so it cannot report a failure after this success.
            SplashAdStrategy.this.resetCountDown();

            Log.d("tag_mobgi", "Load splash ad config success.");

            // The weak activity reference may have been cleared while the request was running.
            if ((SplashAdStrategy.this.mCurrentSplashActivity != null) && (SplashAdStrategy.this.mCurrentSplashActivity.get() != null))
            {
              SplashAdStrategy.this.mPlatformFinishState = -1;

              // Expects result[0] to be a RealConfig; any other type makes this cast throw.
              SplashAdStrategy.this.mAdDispatcher = 
                new SplashAdDispatcher((AggregationConfigParser.RealConfig)result[0]);

              // Passes the wrapper layout rather than the user's container, and the skip view as
              // it now stands in its weak reference.
              SplashAdStrategy.this.mAdDispatcher.chooseAndShow(
                (Activity)SplashAdStrategy.this.mCurrentSplashActivity.get(), 
                SplashAdStrategy.this.mWrapperAdContainer, 
                (View)SplashAdStrategy.this.mUserSkipView.get(), 
                SplashAdStrategy.this.mOurBlockId, 
                SplashAdStrategy.this.mInnerSplashAdListener);
            }
            else
            {
              Log.e("tag_mobgi", "Load splash ad config failure.");
              // Failures go through the proxy, which logs the duration and forwards INTERNAL_ERROR
              // only while the activity is still active.
              if (SplashAdStrategy.this.mInnerSplashAdListener != null)
              {
                SplashAdStrategy.this.mInnerSplashAdListener.onAdsFailure(
                  SplashAdStrategy.this.mOurBlockId, -1, 
                  "Activity is null or destroyed.");
              }
            }
          }
        }
      }

      @Override
      public void onError(int errorCode, String msg)
      {
        long durTime = System.currentTimeMillis() - startTime;
        LogUtil.v("MobgiAds_SplashAdStrategy", "Load splash AD config time--> " + durTime);
        synchronized (SplashAdStrategy.this) {
          // Uses the same timeout guard as onComplete; an error that arrives after the timeout is
          // ignored.
          if (!SplashAdStrategy.this.overtimeLoadConfig.get()) {
            SplashAdStrategy.this.loadConfigFinish.set(true);
            SplashAdStrategy.this.resetCountDown();

            Log.e("tag_mobgi", "Load splash ad config failure.");
            if (SplashAdStrategy.this.mInnerSplashAdListener != null) {
              SplashAdStrategy.this.mInnerSplashAdListener.onAdsFailure(
                SplashAdStrategy.this.mOurBlockId, errorCode, 
                "Load splash ad config failure.");
            }
          }
        }
      }
    });
  }

  /**
   * Safe to call repeatedly; with no pending task it does nothing.
   */
  private void resetCountDown()
  {
    if (this.mTimeoutTask != null) {
      this.mMainHandler.removeCallbacks(this.mTimeoutTask);
      this.mTimeoutTask = null;
    }
  }

  /**
   * Replaces any pending timeout, so calling init again restarts the full 3-second window.
   */
  private void startCountdown() {
    resetCountDown();
    this.mTimeoutTask = new TimeoutRunnable();
    this.mMainHandler.postDelayed(this.mTimeoutTask, 3000L);
  }

  /**
   * Clears the old weak reference before it is replaced.
   */
  private void updateAdContainer(ViewGroup adContainer) {
    if (this.mUserAdContainer != null) {
      this.mUserAdContainer.clear();
    }
    this.mUserAdContainer = new WeakReference<>(adContainer);
  }

  /**
   * Also registers the activity with LifecycleManager each time init runs.
   */
  private void updateCurrentActivity(Activity splashActivity, View userSkipView) {
    if (this.mCurrentSplashActivity != null) {
      this.mCurrentSplashActivity.clear();
    }
    this.mCurrentSplashActivity = new WeakReference<>(splashActivity);

    if (this.mUserSkipView != null) {
      this.mUserSkipView.clear();
    }
    this.mUserSkipView = new WeakReference<>(userSkipView);

    LifecycleManager.get().registerSplashActivity(splashActivity);
  }

  /**
   * Returns an empty string until a config has been loaded, and again after onDestroy.
   */
  public String getPlatformName() {
    return this.mAdDispatcher != null ? this.mAdDispatcher.getSplashPlatformName() : "";
  }

  /**
   * Fields are assigned before the checks, so an early failure still leaves the listener and block
   * id in place for onResume and onDestroy. Each early return skips the config request, so no
   * timeout is started.
   */
  public void init(Activity splashActivity, ViewGroup adContainer, View userSkipView, String ourBlockId, IMobgiAdsListener adListener)
  {
    LogUtil.i("MobgiAds_PRODUCT_INFO", "version:4.6.1.0 productName:MobgiSplashAd");
    LogUtil.i("MobgiAds_SplashAdStrategy", "----------MobgiSplashAd INIT----------");
    LogUtil.d("MobgiAds_SplashAdStrategy", "Platform list : " + SplashFactory.getInstance().getPlatformList());

    if (!this.isInitInvoked) {
      reportEvent("15");
      this.isInitInvoked = true;
    }

    this.mStartTime = System.nanoTime();

    updateCurrentActivity(splashActivity, userSkipView);

    updateAdContainer(adContainer);

    this.mOurBlockId = ourBlockId;
    this.mUserAdsListener = adListener;
    // A new proxy is created on every init.
    this.mInnerSplashAdListener = new SplashListenerProxy();

    boolean hasPermission = PermissionChecker.checkAccessNetworkStatePermission(splashActivity);
    if (!hasPermission) {
      Log.e("tag_mobgi", "No ACCESS_NETWORK_STATE permission!");
      if (adListener != null) {
        adListener.onAdsFailure(ourBlockId, MobgiAdsError.INITIALIZE_FAILED, 
          "No ACCESS_NETWORK_STATE permission!");
      }
      return;
    }

    boolean networkAvailable = NetworkUtil.isConnected(splashActivity);
    if (!networkAvailable) {
      Log.e("tag_mobgi", "Network disconnect!");
      if (adListener != null) {
        adListener.onAdsFailure(ourBlockId, MobgiAdsError.INITIALIZE_FAILED, 
          "Network disconnect!");
      }
      return;
    }

    boolean activityOk = isActivityActive(splashActivity);
    if (!activityOk) {
      Log.e("tag_mobgi", "The current activity is destroyed or finishing.");
      if (this.mUserAdsListener != null) {
        this.mUserAdsListener.onAdsFailure(this.mOurBlockId, MobgiAdsError.ACTIVITY_ERROR, 
          "The current activity is destroyed or finishing.");
      }
      return;
    }

    // The caller's container must be non-null here. Its existing children are removed, and the
    // transparent wrapper (color 0) fills it (-1 is MATCH_PARENT for both width and height).
    adContainer.removeAllViews();
    this.mWrapperAdContainer = new RelativeLayout(splashActivity);
    this.mWrapperAdContainer.setBackgroundColor(0);
    ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(-1, -1);
    adContainer.addView(this.mWrapperAdContainer, rl);

    requestAggregationConfig();
  }

  /**
   * Resets the focus flags and drops the user listener, so later platform callbacks reach nobody.
   * It then destroys the current platform, releases ConfigManager with 4, cancels the timeout, and
   * discards the singleton.
   */
  public void onDestroy()
  {
    this.isActivityFocused = true;
    this.leftApplication = false;

    this.mUserAdsListener = null;
    if (this.mWrapperAdContainer != null) {
      this.mWrapperAdContainer.removeAllViews();
      this.mWrapperAdContainer = null;
    }

    if (this.mAdDispatcher != null) {
      BaseSplashPlatform platform = this.mAdDispatcher.getSplashPlatform();
      if (platform != null) {
        platform.onDestroy();
      }
      this.mAdDispatcher = null;
    }

    ConfigManager.get().release(4);

    resetCountDown();

    INSTANCE = null;
  }

  /**
   * Marks the activity unfocused before passing the pause to the platform.
   */
  public void onPause() {
    this.isActivityFocused = false;
    if (this.mAdDispatcher != null) {
      BaseSplashPlatform platform = this.mAdDispatcher.getSplashPlatform();
      if (platform != null)
        platform.onPause();
    }
  }

  public void onResume()
  {
    // Example: the user clicks the ad and leaves the app (onPause, then onStop), and the platform
    // later dismisses with code 0. That dismissal was held because the activity was unfocused, so
    // it is reported here as COMPLETED. With no recorded code, leaving and returning is reported
    // as SKIPPED.
    if (((this.leftApplication) && (!this.isActivityFocused)) || 
      (this.mPlatformFinishState >= 0))
    {
      LogUtil.i("MobgiAds_SplashAdStrategy", "Splash activity onResume twice or more. call onAdDismissed");
      if (isActivityActivated()) {
        LogUtil.i("MobgiAds_SplashAdStrategy", "Real onAdsDismissed");
        if (this.mUserAdsListener != null) {
          this.mUserAdsListener.onAdsDismissed(this.mOurBlockId, 
            this.mPlatformFinishState >= 0 ? getFinishState(this.mPlatformFinishState) : 
            MobgiAds.FinishState.SKIPPED);
        }
      }
    }

    // Focus is restored only after the check above, so the check sees the state from before this
    // resume.
    this.isActivityFocused = true;

    if (this.mAdDispatcher != null) {
      BaseSplashPlatform platform = this.mAdDispatcher.getSplashPlatform();
      if (platform != null)
        platform.onResume();
    }
  }

  public void onStop()
  {
    // Marks that the app went to the background; onResume reads this flag.
    this.leftApplication = true;
  }

  /**
   * Calls onDestroy and nothing else.
   */
  public void release()
  {
    onDestroy();
  }

  /**
   * Posted by startCountdown and removed by resetCountDown once the config request finishes first.
   */
  private class TimeoutRunnable
    implements Runnable
  {
    private TimeoutRunnable()
    {
    }

    @Override
    public void run()
    {
      LogUtil.d("MobgiAds_SplashAdStrategy", "The countdown is finish, load splash AD config success? " + SplashAdStrategy.this.loadConfigFinish.get());
      synchronized (SplashAdStrategy.this) {
        // If the config has already finished, nothing happens. Otherwise the overtime flag makes
        // the later config callback do nothing, and CONFIG_ERROR goes straight to the user
        // listener without passing through the proxy.
        if (!SplashAdStrategy.this.loadConfigFinish.get()) {
          SplashAdStrategy.this.overtimeLoadConfig.set(true);

          Log.e("tag_mobgi", "Load splash ad config timeout.");

          if (SplashAdStrategy.this.mUserAdsListener != null)
            SplashAdStrategy.this.mUserAdsListener.onAdsFailure(SplashAdStrategy.this.mOurBlockId, 
              MobgiAdsError.CONFIG_ERROR, "Load ads config timeout.");
        }
      }
    }
  }

  /**
   * Connects platform callbacks to the user listener, applying the focus and activity-state rules.
   */
  private class SplashListenerProxy
    implements SplashAdListener
  {
    @Override
    public void onAdsDismissed(String ourBlockId, int finishState)
    {
      long endTime = System.nanoTime();
      long dur = endTime - SplashAdStrategy.this.mStartTime;
      LogUtil.i("MobgiAds_SplashAdStrategy", "The splash ad lasts " + dur + " ns.");

      LogUtil.d("MobgiAds_SplashAdStrategy", "The splash view will be dismissed. " + SplashAdStrategy.this.isActivityFocused);

      LogUtil.d("MobgiAds_SplashAdStrategy", "onAdsDismissed FinishState:" + finishState);
      // The code is saved before the focus check, so onResume can still report it if forwarding is
      // held here.
      SplashAdStrategy.this.mPlatformFinishState = finishState;

      if ((SplashAdStrategy.this.isActivityFocused) && 
        (SplashAdStrategy.this.isActivityActivated())) {
        LogUtil.i("MobgiAds_SplashAdStrategy", "Real onAdsDismissed");
        if (SplashAdStrategy.this.mUserAdsListener != null)
          SplashAdStrategy.this.mUserAdsListener.onAdsDismissed(
            SplashAdStrategy.this.mOurBlockId, 
            SplashAdStrategy.this.getFinishState(finishState));
      }
    }

    @Override
    public void onAdsReady(String msg)
    {
      LogUtil.i("MobgiAds_SplashAdStrategy", "onAdsReady " + msg);
    }

    @Override
    public void onAdsFailure(String ourBlockId, int errorCode, String msg)
    {
      long endTime = System.nanoTime();
      long dur = endTime - SplashAdStrategy.this.mStartTime;
      LogUtil.i("MobgiAds_SplashAdStrategy", "The splash ad lasts " + dur + " ns.");

      LogUtil.w("MobgiAds_SplashAdStrategy", "onAdsFailure [ourBlockId=" + ourBlockId + 
        ",error=" + errorCode + "] msg:" + msg);

      // Cleared so that a later onResume does not report a dismissal after a failure.
      SplashAdStrategy.this.mPlatformFinishState = -1;

      // Every failure reaches the user as INTERNAL_ERROR with the message; the original code
      // appears only in the log.
      if ((SplashAdStrategy.this.isActivityActivated()) && 
        (SplashAdStrategy.this.mUserAdsListener != null))
        SplashAdStrategy.this.mUserAdsListener.onAdsFailure(SplashAdStrategy.this.mOurBlockId, 
          MobgiAdsError.INTERNAL_ERROR, msg);
    }

    @Override
    public void onAdsPresent(String msg)
    {
      LogUtil.i("MobgiAds_SplashAdStrategy", "onAdsPresent " + msg);
      if (SplashAdStrategy.this.mUserAdsListener != null)
        SplashAdStrategy.this.mUserAdsListener.onAdsPresent(msg);
    }

    @Override
    public void onAdsClick(String msg)
    {
      LogUtil.i("MobgiAds_SplashAdStrategy", "onAdsClick " + msg);
      if (SplashAdStrategy.this.mUserAdsListener != null)
        SplashAdStrategy.this.mUserAdsListener.onAdsClick(msg);
    }

    /**
     * Reports SKIPPED right away, whatever the focus state, and does not record a finish state for
     * onResume.
     */
    @Override
    public void onAdSkip(long leftTime)
    {
      long endTime = System.nanoTime();
      long dur = endTime - SplashAdStrategy.this.mStartTime;
      LogUtil.i("MobgiAds_SplashAdStrategy", "The splash ad lasts " + dur + " ns.");
      LogUtil.i("MobgiAds_SplashAdStrategy", "onAdSkip " + leftTime);

      if (SplashAdStrategy.this.mUserAdsListener != null)
        SplashAdStrategy.this.mUserAdsListener.onAdsDismissed(SplashAdStrategy.this.mOurBlockId, 
          MobgiAds.FinishState.SKIPPED);
    }

    @Override
    public void onTick(long leftTime)
    {
      // Tick updates reach only listeners that implement MobgiSplashAdListener.
      if ((SplashAdStrategy.this.mUserAdsListener instanceof MobgiSplashAdListener))
        ((MobgiSplashAdListener)SplashAdStrategy.this.mUserAdsListener).onTick(leftTime);
    }
  }
}
