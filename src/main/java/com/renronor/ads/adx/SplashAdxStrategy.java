/*
 * Runs one ad splash request from config to screen, guarded by three main-thread timeouts. The
 * constructor checks the activity, wraps the caller's listener so each event is also sent to the
 * tracking helpers, and arms a 3000 ms config timeout. downloadAndShowAd takes the parsed ad,
 * cancels that timeout, arms a load timeout of waitTime seconds and calls downloadResource.
 * downloadResource uses a cached image or downloads one, and showSplashAd then validates the file
 * and builds a SplashAdView on the main thread. isShowing and isLoadingTimeout let the timeout
 * tasks and showAd agree on whether failure or display wins, and lifecycle calls reach the view
 * once it exists.
 */
package com.renronor.ads.adx;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.network.DownloadListener;
import com.renronor.ads.adutil.network.HttpHelper;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.utils.IdsUtil;
import com.renronor.ads.common.utils.BitmapUtil;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.ScreenUtil;
import com.renronor.ads.listener.SplashAdListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class SplashAdxStrategy {

    private static final String TAG = "MobgiAds_SplashAdxStrategy";

    private static final long THRESHOLD_TIMEOUT = 3000;

    /**
     * Written by downloadAndShowAd and read by the config timeout task on the main handler.
     */
    private volatile boolean isConfig;
    private Context mContext;
    private String mOurBlockId;
    private String mCoreImageUrl;
    /**
     * Set when a view is built; after that the load and show timeout tasks only log.
     */
    private boolean isShowing;
    /**
     * Set by the load timeout; once true, showAd returns without building a view.
     */
    private volatile boolean isLoadingTimeout;
    /**
     * The splash root folder plus the file name taken from the image URL; read by showSplashAd and
     * showAd.
     */
    private String mCoreImageLocalPath;
    private Handler mMainHandler;
    private WeakReference<Activity> mActivity;
    /**
     * Held weakly so a pending download or timeout does not keep the activity or container alive.
     */
    private WeakReference<ViewGroup> mContainer;
    private AdData.AdInfo mAdInfo;
    private LoadingTimeoutDetectionTask mLoadingTimeoutDetectionTask;
    private ShowingTimeoutDetectionTask mShowingTimeoutDetectionTask;
    private ConfigTimeoutDetectionTask mConfigTimeoutDetectionTask;
    private SplashAdListener mSplashAdListener;
    private SplashAdView mSplashAdView;

    public SplashAdxStrategy(Activity activity, final ViewGroup container, String mOurBlockId,
            final SplashAdListener splashListener) {
        // Activity is null or finishing, do nothing.
        if (activity == null || activity.isFinishing()) {
            if (splashListener != null) {
                splashListener.onAdsFailure(mOurBlockId, 4001, "Activity is null or finishing.");
            }
            return;
        }
        // API LEVEL >= 17, Activity is destroyed, do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            if (splashListener != null) {
                splashListener.onAdsFailure(mOurBlockId, 4001, "Activity is null or finishing.");
            }
            return;
        }
        // The early returns above leave every field unset and arm no timeout.
        this.mContext = activity.getApplicationContext();
        this.mOurBlockId = mOurBlockId;
        this.mActivity = new WeakReference<>(activity);
        this.mContainer = new WeakReference<>(container);
        // Wrapper given to SplashAdView and used for internal failures: each event is reported
        // through AdxReportHelper or to DSP tracking URLs before it reaches the caller's listener,
        // which may be null.
        this.mSplashAdListener = new SplashAdListener() {

            @Override
            public void onAdSkip(long userTime) {
                LogUtil.d(TAG, "userTime-->" + userTime);
                // The skip time in milliseconds is stored on the ad before the report, so 2300 ms
                // is stored as 2300.
                mAdInfo.setpUsedTime((int) userTime);
                AdxReportHelper.report(mAdInfo, mOurBlockId, "16");
                if (splashListener != null) {
                    splashListener.onAdSkip(userTime);
                }
            }

            @Override
            public void onAdsClick(String requestId) {
                LogUtil.d(TAG, "onAdClicked");
                // Each click tracking URL is sent on its own; a null or empty list sends none.
                if (mAdInfo.getEventTraking().getReportDataClickUrls() != null && !mAdInfo.getEventTraking().getReportDataClickUrls().isEmpty()) {
                    for (String clickTracking : mAdInfo.getEventTraking().getReportDataClickUrls()) {
                        ReportHelper.getInstance().reportToDsp(clickTracking);
                    }
                }
                AdxReportHelper.report(mAdInfo, mOurBlockId, "06");
                if (splashListener != null) {
                    splashListener.onAdsClick(requestId);
                }
            }

            @Override
            public void onAdsReady(String requestId) {

            }

            @Override
            public void onAdsFailure(String requestId, int code, String msg) {
                if (splashListener != null) {
                    splashListener.onAdsFailure(requestId, code, msg);
                }
            }

            @Override
            public void onAdsPresent(String requestId) {
                // Show tracking URLs fire when the view reports presentation, before the caller
                // hears of it.
                if (mAdInfo.getEventTraking().getReportDataShowUrls() != null && !mAdInfo.getEventTraking().getReportDataShowUrls().isEmpty()) {
                    for (String showTracking : mAdInfo.getEventTraking().getReportDataShowUrls()) {
                        ReportHelper.getInstance().reportToDsp(showTracking);
                    }
                }
                AdxReportHelper.report(mAdInfo, mOurBlockId, "05");
                if (splashListener != null) {
                    splashListener.onAdsPresent(requestId);
                }
            }

            @Override
            public void onAdsDismissed(String requestId, int failCode) {
                LogUtil.d(TAG, "onAdDismissed");
                AdxReportHelper.report(mAdInfo, mOurBlockId, "07");
                if (splashListener != null) {
                    splashListener.onAdsDismissed(requestId, failCode);
                }
            }

            @Override
            public void onTick(long millis) {
                if (splashListener != null) {
                    splashListener.onTick(millis);
                }
            }
        };

        mMainHandler = new Handler(Looper.getMainLooper());
        //配置超时计时器
        mMainHandler.postDelayed(mConfigTimeoutDetectionTask = new ConfigTimeoutDetectionTask(), THRESHOLD_TIMEOUT);
    }

    private boolean checkLocalImageSize(String coreImagePath) {
        // A width or height of -1 marks a file that could not be read.
        int[] imgDimenInfo = BitmapUtil.getImageDimenByPathName(coreImagePath);
        int imageWidth = imgDimenInfo[0];
        int imageHeight = imgDimenInfo[1];
        LogUtil.d(TAG, "Adx splash ad image size [" + imageWidth + ", " + imageHeight + "].");
        // check isAvailable
        if (imageWidth == -1 || imageHeight == -1) {
            LogUtil.w(TAG, "Adx splash ads local image file is damaged.");
            dispatchErrorCallback(mOurBlockId, 10009, "Adx splash ads local image file is damaged.");
            return false;
        }
        // check image size is it match to screen's
        if (ScreenUtil.isPortrait(mContext)) {
            if (imageHeight < imageWidth) {
                LogUtil.w(TAG, "The screen is portrait but imageHeight < imageWidth.");
                dispatchErrorCallback(mOurBlockId, 10009,
                        "The screen is portrait but imageHeight < imageWidth.");
                return false;
            }
        } else {
            if (imageWidth < imageHeight) {
                LogUtil.w(TAG, "The screen is landscape but imageWidth < imageHeight");
                dispatchErrorCallback(mOurBlockId, 10009,
                        "The screen is landscape but imageWidth < imageHeight.");
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the pending load and show timeouts before reporting, so this failure is not followed
     * by a timeout failure from those tasks.
     */
    private void dispatchErrorCallback(String requestId, int errorCode, String errorMessage) {
        if (mLoadingTimeoutDetectionTask != null) {
            mMainHandler.removeCallbacks(mLoadingTimeoutDetectionTask);
            mLoadingTimeoutDetectionTask = null;
        }
        if (mShowingTimeoutDetectionTask != null) {
            mMainHandler.removeCallbacks(mShowingTimeoutDetectionTask);
            mShowingTimeoutDetectionTask = null;
        }
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsFailure(requestId, errorCode, errorMessage);
        }
    }

    private void downloadResource(final AdData.AdInfo adInfo) {
        LogUtil.d(TAG, "Adx splash ads download resource, current thread name --> " + Thread.currentThread().getName());
        AdData.BasicInfo basicInfo = adInfo.getBasicInfo();
        // With direct-install type 1 and the package already installed, the ad is dropped with
        // 10001 before any report or download.
        int installDirectType = basicInfo.getInstallDirectType();
        String pkgName = basicInfo.getPackageName();
        if (installDirectType == 1 && !TextUtils.isEmpty(pkgName)
                && ContextUtil.isApplicationInstalled(mContext, pkgName)) {
            LogUtil.d(TAG, "The application " + pkgName + " is already installed.");
            dispatchErrorCallback(mOurBlockId, 10001, "The application is already installed.");
            return;
        }
        AdData.ExtraInfo extraInfo = adInfo.getExtraInfo();
        if (extraInfo.getImgUrls() == null || extraInfo.getImgUrls().isEmpty()) {
            dispatchErrorCallback(mOurBlockId, 10003, "Splash ad core image list is empty.");
            return;
        }
        AdxReportHelper.report(adInfo, mOurBlockId, "03");
        // Only the first image URL is used.
        mCoreImageUrl = extraInfo.getImgUrls().get(0);
        if (TextUtils.isEmpty(mCoreImageUrl)) {
            dispatchErrorCallback(mOurBlockId, 10003, "Splash ad core image url. is empty.");
            return;
        }
        String coreImageFileName = IdsUtil.getFileAllNameByUrl(mCoreImageUrl);
        if (TextUtils.isEmpty(coreImageFileName)) {
            dispatchErrorCallback(mOurBlockId, 10003, "Splash ad core image url is empty.");
            return;
        }
        // The cache path comes from the URL's file name, so the same URL reuses the cached file on
        // later requests.
        mCoreImageLocalPath = MobgiAdsConfig.AD_SPLASH_ROOT_PATH + coreImageFileName;
        if (new File(mCoreImageLocalPath).exists()) {
            // 若本地已有热启图片资源存在,则直接进行展示
            AdxReportHelper.report(adInfo, mOurBlockId, "04");
            showSplashAd(adInfo);
        } else {
            File adFileDir = new File(MobgiAdsConfig.AD_SPLASH_ROOT_PATH);
            // The folder is created if missing; if that fails, the request ends with 10012.
            if (adFileDir.exists() || adFileDir.mkdirs()) {
                // showSplashAd checks the current looper, so completion may arrive on any thread.
                HttpHelper.getInstance().rangeDownload(mCoreImageUrl, mCoreImageLocalPath, new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {

                    }

                    @Override
                    public void onDownloadProcess(double progress, long total) {

                    }

                    @Override
                    public void onDownloadCompleted() {
                        AdxReportHelper.report(adInfo, mOurBlockId, "04");
                        showSplashAd(adInfo);
                    }

                    @Override
                    public void onDownloadFailed(String e) {
                        LogUtil.d(TAG, "Failed to download splash ad core image from " + mCoreImageUrl);
                        dispatchErrorCallback(mOurBlockId, 10012, "Failed to download splash ad core image.");
                    }
                });
            } else {
                dispatchErrorCallback(mOurBlockId, 10012, "Splash cache folder do not exist.");
            }
        }
    }

    private void showAd(Activity activity, ViewGroup container) {
        // Runs on the main thread, like the load timeout task that sets the flag, so a load that
        // has timed out never shows a view.
        if (isLoadingTimeout) {
            return;
        }
        // Set before the view is built so that timeout tasks running later only log.
        isShowing = true;
        mSplashAdView = new SplashAdView(activity, container, mAdInfo, mCoreImageLocalPath, mSplashAdListener);
    }

    private void showSplashAd(final AdData.AdInfo adInfo) {
        LogUtil.d(TAG, "chosePlatformAndShow waitTime-->" + adInfo.getExtraInfo().getWaitTime());
        // A show time of zero or less becomes 5 seconds, and both the showing timeout below and
        // the view's countdown use that value.
        if (adInfo.getExtraInfo().getShowTime() <= 0) {
            adInfo.getExtraInfo().setShowTime(5);
        }
        //开始展示流程,超时计时启动
        mMainHandler.postDelayed(mShowingTimeoutDetectionTask = new ShowingTimeoutDetectionTask(),
                TimeUnit.SECONDS.toMillis(adInfo.getExtraInfo().getShowTime()));
        File coreImageFile = new File(mCoreImageLocalPath);
        if (coreImageFile.exists()) {
            if (!checkLocalImageSize(mCoreImageLocalPath)) {
                // A wrong-shaped or unreadable image is deleted, so the next request downloads it
                // again instead of failing on the same cached file.
                coreImageFile.delete();
                return;
            }
            // If the activity or container has been collected, nothing is shown here and the
            // pending timeouts report the failure.
            if (mActivity != null && mActivity.get() != null && mContainer != null && mContainer.get() != null) {
                final Activity activity = mActivity.get();
                final ViewGroup container = mContainer.get();
                // showAd touches views, so off the main thread it is posted to the main handler.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    showAd(activity, container);
                } else {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAd(activity, container);
                        }
                    });
                }
            }
        } else {
            LogUtil.w(TAG, "Adx splash ads local cache is invalid.");
            dispatchErrorCallback(mOurBlockId, 10012, "Adx splash ads local cache is invalid.");
        }
    }

    /**
     * Entry point once the ad is parsed; it needs non-null basic and extra info and an activity
     * that is not finishing, and otherwise fails with 10003 or 10002.
     */
    public void downloadAndShowAd(@NonNull AdData.AdInfo adInfo) {
        if (adInfo.getBasicInfo() == null || adInfo.getExtraInfo() == null) {
            dispatchErrorCallback(mOurBlockId, 10003, "AdInfo basic info or extra info is null.");
            return;
        }
        if (mActivity == null || mActivity.get() == null || mActivity.get().isFinishing()) {
            dispatchErrorCallback(mOurBlockId, 10002, "Activity may be destroyed.");
            return;
        }
        // AdInfo解析完毕，下一步执行实际的逻辑
        this.mAdInfo = adInfo;
        // 标识配置的解析
        this.isConfig = true;
        // isConfig=true,移除配置超时任务
        if (mConfigTimeoutDetectionTask != null) {
            mMainHandler.removeCallbacks(mConfigTimeoutDetectionTask);
            mConfigTimeoutDetectionTask = null;
        }
        LogUtil.d(TAG, "Adx splash ads parse config waiting time --> " + mAdInfo.getExtraInfo().getWaitTime());
        // get waiting time任务计时器
        mMainHandler.postDelayed(mLoadingTimeoutDetectionTask = new LoadingTimeoutDetectionTask(),
                TimeUnit.SECONDS.toMillis(mAdInfo.getExtraInfo().getWaitTime()));
        downloadResource(mAdInfo);
    }


    /**
     * Tears down the view and drops it, so later pause and resume calls do nothing.
     */
    public void onDestroy() {
        if (mSplashAdView != null) {
            mSplashAdView.onDestroy();
            mSplashAdView = null;
        }
    }

    public void onPause() {
        if (mSplashAdView != null) {
            mSplashAdView.onPause();
        }
    }

    public void onResume() {
        if (mSplashAdView != null) {
            mSplashAdView.onResume();
        }
    }

    /**
     * Reports 10005 when the show time passes with no view built, unless the load timeout has
     * already reported failure.
     */
    private class ShowingTimeoutDetectionTask implements Runnable {

        @Override
        public void run() {
            if (!isShowing && !isLoadingTimeout) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10005, "SplashAd show getTimeOut");
            } else {
                LogUtil.d(TAG, "chosePlatformAndShow ticked");
            }
        }
    }

    /**
     * Reports 10005 when the wait time passes with no view built, and sets isLoadingTimeout so
     * that a later download completion shows nothing.
     */
    private class LoadingTimeoutDetectionTask implements Runnable {
        @Override
        public void run() {
            if (!isShowing) {
                isLoadingTimeout = true;
                mSplashAdListener.onAdsFailure(mOurBlockId, 10005, "Adx splash ads parse config timeout.");
            } else {
                LogUtil.d(TAG, "Adx splash ads parse config ticked");
            }
        }
    }

    /**
     * Fails with 10005 when no ad reached downloadAndShowAd within 3000 ms of construction.
     */
    private class ConfigTimeoutDetectionTask implements Runnable {

        @Override
        public void run() {
            if (!isConfig) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10005, "MobGi-Adx splash ads get config timeout...");
            } else {
                LogUtil.d(TAG, "Adx splash ads get config ticked.");
            }
        }
    }
}
