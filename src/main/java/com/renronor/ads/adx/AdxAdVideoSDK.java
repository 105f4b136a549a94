/*
 * Takes a single video ad from config request through resource download and a readiness check to
 * playback, and passes each outcome to one listener. init must run first. It stores the app key, a
 * weak reference to the activity and the application context, and it registers this object under
 * "dspvideo" in ClientProperties.sdkMap. loadAd requests config type 1 and reports it with code
 * "02". downloadAd then hands the first ad to AdxCacheManager, and a finished download fires
 * onAdLoaded. show checks the network and the files on disk before it starts AdxVideoActivity.
 * onMessageReceived restarts loading or downloading when connectivity returns.
 */
package com.renronor.ads.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.network.DownloadListener;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adx.cache.AdxCacheManager;
import com.renronor.ads.adx.config.ADXConfigManager;
import com.renronor.ads.adx.listener.AdxAdListener;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.NetworkUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.listener.AdConfigRequestListener;

import java.io.File;
import java.lang.ref.WeakReference;

public class AdxAdVideoSDK {

    private static final String TAG = "MobgiAds_AdxAdVideoSDK";

    /**
     * Created lazily by getInstance, so every field below is shared by all callers.
     */
    private static AdxAdVideoSDK INSTANCE;
    /**
     * Becomes true after the first init that passes both argument checks.
     */
    private boolean isInit;
    private String mAppKey;
    /**
     * Replaced by init and again by resetActivity on each show, so callbacks get the most recent
     * caller.
     */
    private WeakReference<Activity> mActivity;
    private Context mAppContext;
    /**
     * The first ad of the last config passed to downloadAd; getCacheReady derives the expected
     * file names from it.
     */
    private AdData.AdInfo mAdInfo;
    private AdConfigRequestListener mConfigRequestListener;
    private AdxAdListener mAdxAdListener;

    private AdxAdVideoSDK() {}

    /**
     * The method itself is synchronized, so the inner check and lock repeat a guard that is
     * already held.
     */
    public synchronized static AdxAdVideoSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (AdxAdVideoSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdxAdVideoSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 下载视频资源
     */
    private void downloadAd(AdData adData) {
        // Only the first ad is used; the callers confirm the list is non-empty first, because
        // get(0) throws on an empty list.
        mAdInfo = adData.getAdInfos().get(0);
        if (mAdInfo == null || mAdInfo.getBasicInfo() == null) {
            onAdFailed(mActivity.get(), "", MobgiAdsError.ADINFO_ERROR);
            return;
        }
        AdData.BasicInfo basicInfo = mAdInfo.getBasicInfo();
        int installDirectType = basicInfo.getInstallDirectType();
        String packageName = basicInfo.getPackageName();
        // An ad with installDirectType 1 for a package that is already on the device is rejected
        // with AD_INSTALLED and never downloaded.
        if (installDirectType == 1 && !TextUtils.isEmpty(packageName)
                && ContextUtil.isApplicationInstalled(mAppContext, packageName)) {
            LogUtil.d(TAG, "The application " + packageName + " is already installed.");
            onAdFailed(mActivity.get(), "", MobgiAdsError.AD_INSTALLED);
            return;
        }

        // Only completion and failure are forwarded; progress and start events are ignored.
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadProcess(double process, long bytes) {

            }

            @Override
            public void onDownloadCompleted() {
                // The block id is empty because the download path has none to report.
                onAdLoaded(mActivity.get(), "");
            }

            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadFailed(String error) {
                LogUtil.d(TAG, "onDownloadFailed-->" + error);
                onAdFailed(mActivity.get(), "", MobgiAdsError.IMAGE_DOWNLOAD_FAILED);
            }
        };
        // The download runs in AdxCacheManager and this method returns at once; the result arrives
        // through the listener above.
        AdxCacheManager.getInstance().startDownload(mAppContext, mAdInfo, downloadListener);
    }

    /**
     * Each forwarder in this group drops the event when init was given no listener.
     */
    private void onAdLoaded(Activity activity, String blockId){
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdLoaded(activity, blockId);
        }
    }

    protected void onAdClick(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdClick(activity, blockId);
        }
    }

    protected void onAdClose(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdClose(activity, blockId);
        }
    }

    protected void onAdFailed(Activity activity, String blockId, MobgiAdsError error) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdFailed(activity, blockId, error);
        }
    }

    void onAdReward(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdReward(activity, blockId);
        }
    }

    protected void onAdShow(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdShow(activity, blockId);
        }
    }

    protected void onPlayFailed(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onPlayFailed(activity, blockId);
        }
    }

    public void onDestroy() {
    }


    /**
     * The old reference is cleared before the new activity is wrapped.
     */
    private void resetActivity(Activity activity) {
        if (mActivity != null) {
            mActivity.clear();
        }
        mActivity = new WeakReference<>(activity);
    }


    /**
     * The listener is stored before the checks so that a failed init can still report. A null
     * activity is reported with a null activity, and an empty app key as BLOCKID_ERROR.
     */
    public void init(Activity activity, String appKey, AdxAdListener adListener) {
        LogUtil.i(TAG, "----------AdxAdVideoSDK init----------");
        mAdxAdListener = adListener;
        if (activity == null) {
            LogUtil.e(TAG, "activity error!!!");
            onAdFailed(null, "", MobgiAdsError.ACTIVITY_ERROR);
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.e(TAG, "MobgiAds adx the app key error!!!");
            onAdFailed(activity, "", MobgiAdsError.BLOCKID_ERROR);
            return;
        }
        mAppKey = appKey;
        mActivity = new WeakReference<>(activity);
        mAppContext = activity.getApplicationContext();
        ClientProperties.sdkMap.put("dspvideo", this);

        if (!isInit) {
            isInit = true;
        }
    }

    /**
     * Uses mAppKey, so init must have succeeded first; each call replaces the callback.
     */
    public void loadAd() {
        mConfigRequestListener = new AdConfigRequestListener() {
            @Override
            public void onFinished(String blockId) {
                // Type 1 matches the type requested in loadAdxConfig below.
                AdData mAdData = ADXConfigManager.getInstance().getConfigData(1);
                if (mAdData != null && mAdData.getAdInfos() != null && mAdData.getAdInfos().size() > 0) {
                    AdData.AdInfo adInfo = mAdData.getAdInfos().get(0);
                    if (adInfo != null) {
                        // The "02" report is sent before the download starts.
                        AdxReportHelper.report(adInfo, mAdData.getBlockId(), "02");
                        downloadAd(mAdData);
                        return;
                    }
                }
                // Reached when the data is null, the list is empty or the first entry is null; the
                // failure carries the callback's block id.
                LogUtil.w(TAG, "MobGi-Adx load video ads config failed.");
                if (mAdxAdListener != null) {
                    mAdxAdListener.onAdFailed(mActivity.get(), blockId, MobgiAdsError.CONFIG_DATA_ERROR);
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.w(TAG, "MobGi-Adx load video ads config failed.");
                if (mAdxAdListener != null) {
                    mAdxAdListener.onAdFailed(mActivity.get(), "", MobgiAdsError.CONFIG_DATA_ERROR);
                }
            }
        };
        ADXConfigManager.getInstance().loadAdxConfig(1, mAppKey, mConfigRequestListener);
    }

    /**
     * Failures here go to onPlayFailed, not onAdFailed.
     */
    public void show(final Activity activity, final String blockId) {
        long ad_time = System.currentTimeMillis();
        LogUtil.i(TAG, "----------AdxAdVideoSDK show----------");

        if (!ContextUtil.isNetworkConnected(mAppContext)) {
            LogUtil.w(TAG, "getCacheReady network connection failed");
            onPlayFailed(activity, blockId);
            return;
        }

        // Refreshes mActivity so that later callbacks refer to the activity asking to show.
        resetActivity(activity);

        // Playback needs both the files on disk and a cached video ad info from AdxCacheManager.
        if (getCacheReady()) {
            if (AdxCacheManager.getInstance().getVideoAdInfoCache() != null) {
                // The activity launch is posted to the UI thread, and this method does not wait
                // for it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            Intent adIntent = new Intent(mAppContext, AdxVideoActivity.class);
                            // AdxVideoActivity reads the block id from "extra_block_id".
                            adIntent.putExtra("extra_block_id", blockId);
                            activity.startActivity(adIntent);
                        } else {
                            LogUtil.e(TAG, "The current activity is destroyed.");
                        }
                    }
                });
            } else {
                onPlayFailed(activity, blockId);
            }
        } else {
            onPlayFailed(activity, blockId);
        }

        // The logged time covers only the checks and the posting, not the start of the activity.
        long ad_time2 = System.currentTimeMillis();
        LogUtil.d(TAG, "show time 1-->" + (ad_time2 - ad_time));
    }

    /**
     * Readiness is judged only by whether the expected files exist, not by whether they are
     * complete.
     */
    public boolean getCacheReady() {
        LogUtil.i(TAG, "----------AdxAdVideoSDK getCacheReady----------");

        if (mAdInfo == null || mAdInfo.getBasicInfo() == null || mAdInfo.getExtraInfo() == null) {
            LogUtil.w(TAG, "ad config is null");
            return false;
        }
        String videoUrl = mAdInfo.getExtraInfo().getVideoUrl();
        String htmlUrl = mAdInfo.getExtraInfo().getHtmlUrl();
        // Both URLs must be set, even when only the video file is checked later.
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(htmlUrl)) {
            LogUtil.w(TAG, "videoUrl or htmlUrl is null");
            return false;
        }

        try {
            // The file name is the text after the last slash: "a/b/clip.mp4" gives "clip.mp4",
            // which is looked up under AD_VIDEO_ROOT_PATH.
            String videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
            File videoFile = new File(MobgiAdsConfig.AD_VIDEO_ROOT_PATH + videoName);
            // When the HTML URL is not a .zip, only the video file has to exist.
            if (!htmlUrl.endsWith(".zip")) {
                return videoFile.exists();
            }

            String htmlName = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
            File htmlFile = new File(MobgiAdsConfig.AD_HTML_ROOT_PATH + htmlName);
            // For a .zip HTML URL, the archive under AD_HTML_ROOT_PATH must also exist.
            if (videoFile.exists() && htmlFile.exists()) {
                return true;
            }
        } catch (Exception e) {
            // Any exception during the path checks leads to a false result.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 网络连通后自动下载广告资源
     *
     * @param action 网络变化时收到的广播消息
     */
    public void onMessageReceived(String action) {
        if (action != null) {
            // Only a connectivity change that leaves the device connected triggers work; any other
            // action is ignored.
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") && NetworkUtil.isConnected(mAppContext)) {
                // With no cached video ad info, the config is fetched again; otherwise the stored
                // type-1 config is reused and its resources are downloaded again.
                if (AdxCacheManager.getInstance().getVideoAdInfoCache() == null) {
                    LogUtil.i(TAG, "Have network, syncConfig");
                    loadAd();
                } else {
                    LogUtil.i(TAG, "Have network, have config, downloadVideoAd");
                    AdData mAdData = ADXConfigManager.getInstance().getConfigData(1);
                    if (mAdData != null && mAdData.getAdInfos() != null && mAdData.getAdInfos().size() > 0) {
                        downloadAd(mAdData);
                    }
                }
            }
        } else {
            // A null action is only logged; nothing is loaded or downloaded.
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }
    }
}
