/*
 * Loads one native ad through AdxAdNativeSDK and, alongside it, fetches and unpacks an HTML
 * template, and treats the ad as cached only once both have arrived. preload checks the server
 * config (app key, block id, and an app secret that must be JSON with time and htmlUrl), creates
 * the SDK on the first call only, starts a load unless one is running or cached, then requests the
 * template. show wraps the ad fields, the template path and the time, score and action values into
 * a NativeCustomBean and hands it to InterstitialNativeManager. Show, click and close events are
 * passed back to both the SDK and the caller's listener. mStatusCode and the two readiness flags
 * are shared by the SDK callback, the download callback and show's callbacks.
 */
package com.renronor.ads.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.NativeCacheManager;
import com.renronor.ads.adutil.network.DownloadListener;
import com.renronor.ads.adutil.network.HttpHelper;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.NativeAdBean;
import com.renronor.ads.adutil.parser.NativeAdBeanPro;
import com.renronor.ads.adutil.parser.NativeCustomBean;
import com.renronor.ads.adutil.utils.IdsUtil;
import com.renronor.ads.adx.AdxAdNativeSDK;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.listener.InterstitialAdEventListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Mobgi_YSInterstitial extends BaseInsertPlatform {
    public static final String CLASS_NAME = "com.renronor.ads.platform.interstitial.Mobgi_YSInterstitial";
    /**
     * NAME and VERSION go out as the DSP id and version in every report that reportEvent builds;
     * NAME also becomes the platformName of the ad bean.
     */
    public static final String NAME = "Mobgi_YS";
    public static final String VERSION = "4.6.1.0";

    private static final String TAG = "MobgiAds_Mobgi_YSInterstitial";
    // 0 init, 1 loading, 2 cached, 3 shown, 4 error
    private int mStatusCode = 0;
    /**
     * mOurBlockId is the caller's id, used in callbacks and reports; mBlockId is the third-party
     * id, used as the key for the NativeCacheManager lookup.
     */
    private String mOurBlockId = "";
    private String mBlockId = "";
    private InterstitialAdEventListener mInterstitialAdEventListener;

    private AdxAdNativeSDK mAdxAdNativeSDK;
    private NativeAdBeanPro mNativeAdBeanPro;
    private NativeAdBean mNativeAdBean;

    /**
     * mTime and mHtmlUrl come from the app secret JSON, mHtmlPath is the template path handed to
     * show, and mScore and mAction are copied from the loaded ad.
     */
    private String mTime = "";
    private String mHtmlUrl = "";
    private String mHtmlPath = "";
    private String mScore = "";
    private String mAction = "";

    // The ad is cached only once both the HTML template and the ad data are ready
    private boolean htmlReady = false;
    /**
     * show's onAdShow clears both flags, so after a display a new preload has to set both again
     * before the status can return to 2.
     */
    private boolean adReady = false;

    /**
     * Two IdsUtil helpers derive two paths from the URL: one for the downloaded file and one, kept
     * in mHtmlPath, for show. If the file is already on disk it is unpacked at once; otherwise it
     * is fetched with a range download and unpacked on completion.
     */
    private void obtainHtmlTemplate() {
        String filePath = MobgiAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl);
        File file = new File(filePath);
        mHtmlPath = MobgiAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);
        if (file.exists()) {
            IdsUtil.gunzip(mHtmlUrl);
            htmlReady = true;
            // If the ad data arrived first, this step completes caching: status 2 and report "04".
            if (adReady) {
                mStatusCode = 2;
                reportEvent("04");
            }
        } else {
            HttpHelper.getInstance().rangeDownload(mHtmlUrl, filePath, new DownloadListener() {
                @Override
                public void onDownloadCompleted() {
                    LogUtil.d(TAG, "onDownloadCompleted");
                    IdsUtil.gunzip(mHtmlUrl);
                    htmlReady = true;
                    if (adReady) {
                        mStatusCode = 2;
                        reportEvent("04");
                        if (mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                        }
                    }
                }

                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadProcess(double progress, long fileSize) {
                }

                @Override
                public void onDownloadFailed(String reason) {
                    LogUtil.d(TAG, "onDownloadFailed:" + reason);
                    if (file.exists()) {
                        // another download of the same template has finished
                        return;
                    }
                    // The download failed and no copy of the file exists, so the state becomes
                    // error 4 and the caller is told under its own block id.
                    mStatusCode = 4;
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, MobgiAdsError.INVALID_ARGUMENT, reason);
                    }
                }
            });
        }
    }

    /**
     * The event codes used are "03" when a load starts, "04" when both parts are ready and "14"
     * when show is called.
     */
    private void reportEvent(String eventCode) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventCode)
                .setBlockId(mOurBlockId)
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportInterstitial(builder);
    }


    /**
     * The blockId argument is ignored; one shared status is returned, with the values listed at
     * mStatusCode.
     */
    @Override
    public int getStatusCode(String blockId) {
        LogUtil.i(TAG, "Mobgi_YSInterstitial getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    /**
     * Each failed check calls onAdFailed with INVALID_ARGUMENT and returns. An empty app key,
     * block id or htmlUrl also sets status 4, while an empty or unparseable app secret leaves the
     * status as it was. getString throws if "time" or "htmlUrl" is missing, which takes the "App
     * secret error." path.
     */
    @Override
    public void preload(final Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener listener) {
        mInterstitialAdEventListener = listener;

        if (TextUtils.isEmpty(appKey)) {
            mStatusCode = 4;
            LogUtil.e(TAG, "Preload failure, Mobgi app key is empty, please check the server config.");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(ourBlockId, MobgiAdsError.INVALID_ARGUMENT, "App key is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(blockId)) {
            mStatusCode = 4;
            LogUtil.e(TAG, "Preload failure, Mobgi block id is empty, please check the server config.");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(ourBlockId, MobgiAdsError.INVALID_ARGUMENT, "Third-party blockId is null.");
            }
            return;
        }

        // The id is stored here because the SDK's onCacheReady later reads the cached ad under
        // mBlockId.
        mBlockId = blockId;

        if (TextUtils.isEmpty(appSecret)) {
            LogUtil.e(TAG, "Preload failure, Mobgi app secret is empty, please check the server config.");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(ourBlockId, MobgiAdsError.INVALID_ARGUMENT, "App secret is null.");
            }
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(appSecret);
            mTime = jsonObject.getString("time");
            mHtmlUrl = jsonObject.getString("htmlUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(ourBlockId, MobgiAdsError.INVALID_ARGUMENT, "App secret error.");
            }
            return;
        }

        if (TextUtils.isEmpty(mHtmlUrl)) {
            mStatusCode = 4;
            LogUtil.e(TAG, "Preload failure, mHtmlUrl is empty, the server config may be error.");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(ourBlockId, MobgiAdsError.INVALID_ARGUMENT, "HtmlUrl is null.");
            }
            return;
        }


        LogUtil.i(TAG, "Mobgi_YSInterstitial preload: " + appKey + " " + blockId + " " + ourBlockId);

        // mOurBlockId is set only after validation, so the earlier failure callbacks use the
        // ourBlockId argument directly.
        mOurBlockId = ourBlockId;

        // The SDK is built and initialized only when none exists. Later preloads reuse it, along
        // with the app key and block id it was given the first time.
        if (mAdxAdNativeSDK == null) {
            mAdxAdNativeSDK = new AdxAdNativeSDK();
            mAdxAdNativeSDK.init(activity, appKey, blockId, new InterstitialAdEventListener() {
                @Override
                public void onCacheReady(String blockId) {
                    LogUtil.d(TAG, "onCacheReady : " + blockId);
                    // Reads the loaded ad from NativeCacheManager under mBlockId and the key
                    // "Mobgi", then copies its fields into a reused NativeAdBean. Only the first
                    // image URL is taken, so the list must not be empty.
                    mNativeAdBeanPro = NativeCacheManager.getInstance().getNativeCache(mBlockId, "Mobgi");
                    if (mNativeAdBean == null) {
                        mNativeAdBean = new NativeAdBean();
                    }
                    mNativeAdBean.platformName = NAME;
                    mNativeAdBean.desc = mNativeAdBeanPro.desc;
                    mNativeAdBean.iconUrl = mNativeAdBeanPro.iconUrl;
                    mNativeAdBean.imageUrl = mNativeAdBeanPro.imageUrl.get(0);
                    mNativeAdBean.title = mNativeAdBeanPro.title;
                    mScore = String.valueOf(mNativeAdBeanPro.score);
                    mAction = mNativeAdBeanPro.actionText;
                    adReady = true;
                    // Whichever of this callback and the template download finishes second sets
                    // status 2, reports "04" and notifies the caller.
                    if (htmlReady) {
                        mStatusCode = 2;
                        reportEvent("04");
                        if (mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                        }
                    }
                }

                @Override
                public void onAdShow(String blockId, String addFrom) {
                    LogUtil.d(TAG, "onAdShow");
                }

                @Override
                public void onAdFailed(String blockId, MobgiAdsError error, String reason) {
                    LogUtil.d(TAG, "onAdFailed:" + reason);
                    mStatusCode = 4;
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, error, reason);
                    }
                }

                @Override
                public void onAdClose(String blockId) {
                    LogUtil.d(TAG, "onAdClose");
                }

                @Override
                public void onAdClick(String blockId) {
                    LogUtil.d(TAG, "onAdClick");
                }
            });
        }

        // Only start a new load when not already loading or cached
        if (mStatusCode != 1 && mStatusCode != 2) {
            // For example, status 3 after a display or 4 after a failure lets a new load start.
            // Status 1 or 2 skips loadAd, but the template step below still runs.
            mStatusCode = 1;
            reportEvent("03");
            mAdxAdNativeSDK.loadAd();
        }

        // Runs on every preload. When the file is already present, it is unpacked again and
        // htmlReady is set.
        obtainHtmlTemplate();
    }

    /**
     * mNativeAdBean exists only after the SDK's onCacheReady has run, so show needs a preload that
     * got that far. A non-empty ourBlockId replaces the stored one.
     */
    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Mobgi_YSInterstitial show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        mNativeAdBean.ourBlockId = mOurBlockId;

        // "14" is reported before the manager is asked to render.
        reportEvent("14");

        NativeCustomBean nativeCustomBean = new NativeCustomBean(mOurBlockId, mNativeAdBean, mHtmlPath, mTime, mScore, mAction);

        InterstitialNativeManager.getInstance().showAd(activity, nativeCustomBean, new InterstitialAdEventListener() {
            @Override
            public void onCacheReady(String blockId) {
            }

            @Override
            public void onAdShow(String blockId, String addFrom) {
                LogUtil.d(TAG, "onAdShow");
                // Tells the SDK about the exposure, marks status 3 and resets both flags, so the
                // same cached data is not counted as ready again.
                if (mAdxAdNativeSDK != null) {
                    mAdxAdNativeSDK.onAdExposure(mNativeAdBeanPro);
                }
                mStatusCode = 3;

                adReady = false;
                htmlReady = false;

                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdShow(blockId, addFrom);
                }
            }

            @Override
            public void onAdFailed(String blockId, MobgiAdsError error, String reason) {
                mStatusCode = 4;
                if (mInterstitialAdEventListener != null) {
                    // Unlike the SDK path, this passes on the manager's blockId rather than
                    // mOurBlockId.
                    mInterstitialAdEventListener.onAdFailed(blockId, error, reason);
                }
            }

            @Override
            public void onAdClose(String blockId) {
                LogUtil.d(TAG, "onAdClose");
                if (mAdxAdNativeSDK != null) {
                    mAdxAdNativeSDK.onAdClose(mNativeAdBeanPro);
                }
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClose(blockId);
                }
            }

            @Override
            public void onAdClick(String blockId) {
                LogUtil.d(TAG, "onAdClick");
                // The SDK's click handling needs an Activity, so it is called only when the
                // manager still holds one that is not finishing. The caller's listener is notified
                // either way.
                Activity currentActivity = InterstitialNativeManager.getInstance().getActivity();
                if (mAdxAdNativeSDK != null && currentActivity != null && !currentActivity.isFinishing()) {
                    mAdxAdNativeSDK.onAdClick(currentActivity, mNativeAdBeanPro);
                }
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClick(blockId);
                }
            }
        });
    }
}
