/*
 * Loads a native splash ad through AdxAdNativeSDK and an HTML template file at the same time, and
 * shows them together through SplashNativeView. preload checks its arguments and parses the JSON
 * config carried in appSecret, then starts performLoadAd and obtainSplashHtmlTemplate back to
 * back. The html and ad flags let whichever of the two finishes second report readiness.
 * mStatusCode and the bean fields are written from SDK callbacks, a worker thread and download
 * callbacks. show depends on preload having stored the activity and on onCacheReady having built
 * mNativeAdBean.
 */
package com.renronor.ads.platform.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.NativeCacheManager;
import com.renronor.ads.adutil.network.DownloadListener;
import com.renronor.ads.adutil.network.HttpHelper;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.parser.NativeAdBean;
import com.renronor.ads.adutil.parser.NativeAdBeanPro;
import com.renronor.ads.adutil.utils.IdsUtil;
import com.renronor.ads.adx.AdxAdNativeSDK;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.core.config.ConfigManager;
import com.renronor.ads.core.tasks.RGBAverageTask;
import com.renronor.ads.listener.InterstitialAdEventListener;
import com.renronor.ads.listener.SplashAdListener;
import com.renronor.ads.platform.core.LogMsgConstants;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Mobgi_YSSplash extends BaseSplashPlatform {

    public static final String NAME = "Mobgi_YS";
    public static final String VERSION = "4.6.1.0";

    public static final String CLASS_NAME = "com.renronor.ads.platform.splash.Mobgi_YSSplash";

    private static final String TAG = "MobgiAds_" + Mobgi_YSSplash.class.getSimpleName();

    /**
     * Created on the first performLoadAd and reused by later loads; onDestroy drops it, so the
     * next load builds a new instance with a new listener.
     */
    private AdxAdNativeSDK mAdxAdNativeSDK;

    /**
     * Built in onCacheReady from the cached ad, config values and the icon's average colour, then
     * handed to SplashNativeView in show.
     */
    private NativeAdBean mNativeAdBean;
    /**
     * Cache entry looked up by the third-party block id; it is passed back to the SDK for
     * exposure, click and close tracking and supplies the adId for the jump-type lookup.
     */
    private NativeAdBeanPro mNativeAdBeanPro;
    private Activity mActivity;
    private SplashAdListener mSplashAdListener;
    // 0 idle, 1 loading, 2 loaded, 3 presented, 4 failed
    private int mStatusCode = 0;
    private String mOurBlockId = "";
    private String mBlockId = "";
    /**
     * mTime and mHtmlUrl come from the appSecret JSON; mHtmlPath is the local template path given
     * to the view; mScore and mAction are copied from the ad as strings.
     */
    private String mTime = "";
    private String mHtmlUrl = "";
    private String mHtmlPath = "";
    private String mScore = "";
    private String mAction = "";
    /**
     * Each completion path sets its own flag and then checks the other's, so ready is reported
     * only by the later of the two.
     */
    private boolean html = false, ad = false;

    public Mobgi_YSSplash() {
    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    /**
     * The block id is ignored; one status is kept per instance.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    /**
     * Reads mOurBlockId at call time, so events report whichever block id was stored last.
     */
    private void reportEvent(String eventType) {

        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId(Mobgi_YSSplash.NAME)
                .setDspVersion(Mobgi_YSSplash.VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportSplash(builder);
    }


    /**
     * The checks run in a fixed order: activity, appKey, third-party blockId, appSecret, then the
     * parsed htmlUrl. Each failure sets status 4, logs, and calls the listener that was passed in,
     * because mSplashAdListener has not been assigned yet.
     */
    @Override
    public void preload(Activity activity,
                        String appKey,
                        String appSecret,
                        String third_blockId,
                        String our_blockId,
                        SplashAdListener splashAdListener) {

        if (activity == null) {

            mStatusCode = 4;
            String logMsg = LogMsgConstants.getParameterEmptyLogger("activity");
            LogUtil.e(TAG, logMsg);
            if (splashAdListener != null) {
                splashAdListener.onAdsFailure(our_blockId, 10002, "Activity is null.");
            }
            return;
        } else {
            // Kept for show, which needs it to check isFinishing and to post work to the UI
            // thread.
            mActivity = activity;
        }


        if (TextUtils.isEmpty(appKey)) {
            mStatusCode = 4;
            String logMsg = LogMsgConstants.getParameterEmptyLogger("appKey");
            LogUtil.e(TAG, logMsg);
            if (splashAdListener != null) {
                splashAdListener.onAdsFailure(our_blockId, 10002, "App key is empty.");
            }
            return;
        }

        if (TextUtils.isEmpty(third_blockId)) {
            mStatusCode = 4;
            String logMsg = LogMsgConstants.getParameterEmptyLogger("blockId");
            LogUtil.e(TAG, logMsg);
            if (splashAdListener != null) {
                splashAdListener.onAdsFailure(our_blockId, 10002, "Third-party blockId is empty.");
            }
            return;
        } else {
            mBlockId = third_blockId;
        }



        JSONObject mJsonObject;

        try {

            // The app secret carries the JSON config with the display time and the HTML template URL
            if (TextUtils.isEmpty(appSecret)) {
                mStatusCode = 4;
                String logMsg = LogMsgConstants.getParameterEmptyLogger("appSecret");
                LogUtil.e(TAG, logMsg);
                if (splashAdListener != null) {
                    splashAdListener.onAdsFailure(our_blockId, 10002, "App secret is empty.");
                }
                return;
            }

            // getString throws JSONException when "time" or "htmlUrl" is missing, so a config
            // without either key ends in the catch below. Only htmlUrl is checked for emptiness,
            // so an empty time passes through to the view.
            mJsonObject = new JSONObject(appSecret);
            mTime = mJsonObject.getString("time");
            mHtmlUrl = mJsonObject.getString("htmlUrl");
            if (TextUtils.isEmpty(mHtmlUrl)) {
                mStatusCode = 4;
                String logMsg = LogMsgConstants.getParameterEmptyLogger("htmlUrl");
                LogUtil.e(TAG, logMsg);
                if (splashAdListener != null) {
                    splashAdListener.onAdsFailure(our_blockId, 10002, "HTML template URL is empty.");
                }
                return;
            }

        } catch (JSONException e) {
            mStatusCode = 4;
            LogUtil.e(TAG, "Failed to parse \"appSecret\" as a JSONObject. Exception is " + e.getMessage());
            e.printStackTrace();
            if (splashAdListener != null) {
                splashAdListener.onAdsFailure(our_blockId, 10002, "JSON syntax error.");
            }
            return;
        }

        // These are stored only after every check passes, so the callbacks registered below use
        // this listener and block id.
        mOurBlockId = our_blockId;
        mSplashAdListener = splashAdListener;

        LogUtil.i(TAG, "Mobgi_YSSplash preload: " + appKey + " " + third_blockId + " " + our_blockId);
        // The ad load and the template fetch run independently, and either may complete first.
        performLoadAd(activity, appKey, third_blockId);
        obtainSplashHtmlTemplate();
    }

    private void performLoadAd(Activity activity, String appKey, String blockId) {

        // A second preload while loading or loaded does nothing. Idle, failed or presented states
        // allow a fresh load.
        if (mStatusCode == 1 ||
                mStatusCode == 2) {
            LogUtil.d(TAG, "Third-party ads are being loaded or have been loaded.");
            return;
        }


        // The listener is attached only when the SDK is created. Later passes only call loadAd
        // again.
        if (mAdxAdNativeSDK == null) {
            mAdxAdNativeSDK = new AdxAdNativeSDK();
            mAdxAdNativeSDK.init(activity, appKey, blockId, new InterstitialAdEventListener() {
                @Override
                public void onAdClick(String s) {
                    LogUtil.d(TAG, "onAdClick");
                }

                @Override
                public void onAdClose(String s) {
                    LogUtil.d(TAG, "onAdClose");
                }

                @Override
                public void onAdFailed(String s, MobgiAdsError mobgiAdsError, String reason) {
                    LogUtil.d(TAG, "onAdFailed:Code:" + mobgiAdsError + ", Reason:" + reason);
                    mStatusCode = 4;
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdsFailure(mOurBlockId, 10001, reason);
                    }
                }

                @Override
                public void onAdShow(String s, String s1) {
                    LogUtil.d(TAG, "onAdShow");
                }

                // Takes the cached ad and copies its fields into the bean. It then decodes iconUrl
                // as a local file path and averages the icon's colour on a new thread. Both the
                // success and the failure outcome signal ad readiness, so a colour error does not
                // block the splash.
                @Override
                public void onCacheReady(String blockId) {
                    mNativeAdBeanPro = NativeCacheManager.getInstance().getNativeCache(mBlockId, "Mobgi");
                    if (mNativeAdBeanPro == null) {
                        mStatusCode = 4;
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsFailure(mOurBlockId, 10001, "Native cache is empty.");
                        }
                        return;
                    }
                    LogUtil.d(TAG, "onCacheReady:" + mNativeAdBeanPro);

                    if (mNativeAdBean == null) {
                        mNativeAdBean = new NativeAdBean();
                    }

                    mNativeAdBean.platformName = NAME;
                    mNativeAdBean.desc = mNativeAdBeanPro.desc;
                    mNativeAdBean.iconUrl = mNativeAdBeanPro.iconUrl;
                    // Only the first image URL is used.
                    mNativeAdBean.imageUrl = mNativeAdBeanPro.imageUrl.get(0);
                    mNativeAdBean.title = mNativeAdBeanPro.title;
                    mScore = String.valueOf(mNativeAdBeanPro.score);
                    mAction = mNativeAdBeanPro.actionText;

                    // When a global config exists, its icon, appName and appDesc override the
                    // bean's fields; otherwise those fields keep their previous values.
                    AggregationConfigParser.RealConfig realConfig = ConfigManager.get().getConfig(4);

                    if (realConfig != null && realConfig.globalConfig != null) {
                        mNativeAdBean.icon = realConfig.globalConfig.icon;
                        mNativeAdBean.appName = realConfig.globalConfig.appName;
                        mNativeAdBean.appDesc = realConfig.globalConfig.appDesc;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(mNativeAdBean.iconUrl);

                    RGBAverageTask rgbAverageTask = new RGBAverageTask(bitmap, new RGBAverageTask.Callback() {
                        @Override
                        public void onSuccess(int r, int g, int b, int alpha) {
                            LogUtil.v(TAG, "The average color was calculated successfully, (r, g, b) -> ("
                                    + r + ", " + g + ", " + b + ").");
                            mNativeAdBean.red = r;
                            mNativeAdBean.green = g;
                            mNativeAdBean.blue = b;

                            // The colour is stored before readiness is signalled, so the view sees
                            // it.
                            invokeCacheReadyIfHtmlOk(mNativeAdBean);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            LogUtil.w(TAG, "Failed to calculate the average color, error msg is " + errorMsg);
                            invokeCacheReadyIfHtmlOk(mNativeAdBean);
                        }
                    });

                    // Readiness is therefore signalled from this worker thread, not from the SDK
                    // callback thread.
                    new Thread(rgbAverageTask).start();
                }
            });
        }

        mAdxAdNativeSDK.loadAd();
        mStatusCode = 1;
        reportEvent("03");
    }

    /**
     * Stores the block id on the bean and reports, then renders on the UI thread. If the activity
     * is finishing, nothing is shown and no listener callback is made.
     */
    @Override
    public void show(ViewGroup view, String third_blockId, String our_blockId) {
        LogUtil.i(TAG, "Mobgi_YSSplash show: " + our_blockId);

        mOurBlockId = our_blockId;
        mNativeAdBean.ourBlockId = mOurBlockId;
        reportEvent("14");

        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each callback of the view's listener performs SDK tracking and reporting,
                    // then relays to the outer listener.
                    new SplashNativeView().showSplash(mActivity, view, mNativeAdBean, mHtmlPath, mTime, mScore, mAction, new SplashAdListener() {

                        @Override
                        public void onAdsPresent(String s) {
                            mStatusCode = 3;
                            reportEvent("05");
                            if (mAdxAdNativeSDK != null) {
                                mAdxAdNativeSDK.onAdExposure(mNativeAdBeanPro);
                            }
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsPresent(s);
                            }
                        }

                        @Override
                        public void onAdSkip(long l) {
                            // Built inline because it also carries the user time; l is cast to
                            // int, so 1500 becomes 1500.
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("16")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId)
                                    .setUserTime((int) l);
                            ReportHelper.getInstance().reportSplash(builder);

                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdSkip(l);
                            }
                        }

                        @Override
                        public void onAdsClick(String s) {
                            reportEvent("06");
                            if (mAdxAdNativeSDK != null) {
                                mAdxAdNativeSDK.onAdClick(mActivity, mNativeAdBeanPro);
                            }
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsClick(s);
                            }
                            // A click dismisses the splash unless the ad's jump type is 3. A null
                            // adInfo means no dismissal, while any exception during the lookup
                            // dismisses it anyway.
                            try {
                                if (mAdxAdNativeSDK != null) {
                                    AdData.AdInfo adInfo = mAdxAdNativeSDK.getAdInfo(mNativeAdBeanPro.adId);
                                    // Jump type 3 keeps the splash open after a click
                                    if (adInfo != null && adInfo.getBasicInfo().getJumpType() != 3) {
                                        // Calls this listener's own onAdsDismissed, so close
                                        // tracking, the outer dismissal and the report all run.
                                        onAdsDismissed(s, 0);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onAdsDismissed(s, 0);
                            }
                        }

                        @Override
                        public void onAdsDismissed(String s, int i) {
                            if (mAdxAdNativeSDK != null) {
                                mAdxAdNativeSDK.onAdClose(mNativeAdBeanPro);
                            }
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsDismissed(s, i);
                            }
                            reportEvent("07");
                        }

                        @Override
                        public void onAdsFailure(String s, int i, String s1) {
                            // The view's failure marks this platform failed and forwards the
                            // view's own block id, code and message.
                            mStatusCode = 4;
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsFailure(s, i, s1);
                            }
                        }

                        @Override
                        public void onAdsReady(String our_blockId) {

                        }

                        @Override
                        public void onTick(long l) {

                        }
                    });
                }
            });

        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // show and performLoadAd need the activity again, so a new preload is required after this.
        mActivity = null;
        if (mAdxAdNativeSDK != null) {
            mAdxAdNativeSDK = null;
        }
    }

    // Ready is reported only once both the HTML template and the ad data are available
    private void invokeCacheReadyIfAdOk() {
        IdsUtil.gunzip(mHtmlUrl);
        // Reached from both the cached-file branch and download completion; the flag is set before
        // the ad flag is checked.
        html = true;
        if (ad) {
            mStatusCode = 2;
            reportEvent("04");
            if (mSplashAdListener != null)
                mSplashAdListener.onAdsReady(mOurBlockId);
        }
    }

    /**
     * Reached from both colour outcomes; it stores the bean and reports ready only if the template
     * is already in place.
     */
    private void invokeCacheReadyIfHtmlOk(NativeAdBean nativeAdBean) {
        ad = true;
        mNativeAdBean = nativeAdBean;
        if (html) {
            mStatusCode = 2;
            reportEvent("04");
            if (mSplashAdListener != null)
                mSplashAdListener.onAdsReady(mOurBlockId);
        }
    }

    /**
     * Derives two names from the URL through IdsUtil: savePath is the download target and the
     * existence check, and mHtmlPath is what the view receives.
     */
    private void obtainSplashHtmlTemplate() {
        String savePath = MobgiAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl);
        File file = new File(savePath);
        mHtmlPath = MobgiAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);

        // Both paths must resolve under the HTML root. Otherwise the load fails with status 4
        // before any file is read or downloaded.
        if (!isInsideDirectory(MobgiAdsConfig.AD_HTML_ROOT_PATH, savePath)
                || !isInsideDirectory(MobgiAdsConfig.AD_HTML_ROOT_PATH, mHtmlPath)) {
            mStatusCode = 4;
            LogUtil.e(TAG, "The HTML template path is outside of the HTML root directory: " + mHtmlUrl);
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10002, "Invalid htmlUrl.");
            }
            return;
        }

        // An existing file skips the download, so readiness follows immediately once the ad side
        // is done.
        if (file.exists()) {
            invokeCacheReadyIfAdOk();
            return;
        }

        // On completion the template counts as ready. On failure, status becomes 4 and the
        // download's error message is forwarded.
        HttpHelper.getInstance().rangeDownload(mHtmlUrl, savePath, new DownloadListener() {
            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadProcess(double progress, long downloadSize) {
            }

            @Override
            public void onDownloadCompleted() {
                invokeCacheReadyIfAdOk();
            }

            @Override
            public void onDownloadFailed(String errorMsg) {
                mStatusCode = 4;
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(mOurBlockId, 10002, errorMsg);
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." segments and links before the comparison, and an IOException
     * counts as outside. The separator is appended so that base "/x/html" becomes "/x/html/" and
     * does not match the target "/x/html2/a".
     */
    private static boolean isInsideDirectory(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
