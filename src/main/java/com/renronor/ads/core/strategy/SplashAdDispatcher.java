/*
 * Picks one third-party splash ad platform for a block ID, then drives its preload and display and
 * forwards results to the caller's SplashAdListener. chooseAndShow runs checks in order: block ID,
 * network, block config with its show limit, and third-party app info. It then tries the first
 * eligible prior config and otherwise makes a weighted random pick among general configs; a failed
 * step reports onAdsFailure and stops. showSplashAd attaches app credentials, gets a plugin from
 * SplashFactory, starts a 2.7-second timer and preloads. InnerSplashListener and TimeoutTask share
 * two flags under a lock on the dispatcher, so readiness counts only if it arrives before a
 * failure or timeout, and each present raises the stored show counts that later requests filter
 * on.
 */
package com.renronor.ads.core.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.renronor.ads.ads.checker.CheckPlugin;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.NetworkUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.core.cache.CacheManager;
import com.renronor.ads.core.factory.SplashFactory;
import com.renronor.ads.listener.SplashAdListener;
import com.renronor.ads.platform.core.IPlatform;
import com.renronor.ads.platform.splash.BaseSplashPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 开屏广告的策略类，将开屏广告的聚合相关逻辑写在此类
 *
 */
class SplashAdDispatcher {

    private static final String TAG = "MobgiAds_SplashAdDispatcher";
    private static final String KEY_PREFIX_SPLASH_PRIOR_PLATFORM = "__sp_prior_ad_";

    /**
     * 第三方广告预加载最长时间（毫秒）
     */
    private static final long MAX_TIME_THIRD_PARTY_RELOAD = 2700L;

    /**
     * Weak references, so the dispatcher does not keep the activity, container or skip view alive.
     * Each is read with get() only when a platform is set up or shown, and may return null by
     * then.
     */
    private WeakReference<Activity> mSplashActivityWr;
    private WeakReference<ViewGroup> mSplashViewWr;
    private WeakReference<View> mSplashSkipViewWr;

    /**
     * Set together with mCurrentPlatform once SplashFactory returns a plugin, and reset to empty
     * at the start of each chooseAndShow. It is also the key under which onAdsPresent counts
     * per-platform shows.
     */
    private String mCurrentPlatformName;
    private BaseSplashPlatform mCurrentPlatform;

    /**
     * Config given at construction. Every check and selection reads from it, and showSplashAd
     * writes appKey and appSecret into its BlockConfig entries.
     */
    private AggregationConfigParser.RealConfig mSplashAdConfig;
    private SplashAdListener mSplashAdListener;
    /**
     * Block ID of the current request. It is matched against both appBlockIdList and
     * thirdBlockList entries and is the key for stored show counts.
     */
    private String mOurBlockId;

    /**
     * Set by whichever of onAdsReady, onAdsFailure or TimeoutTask runs first under the dispatcher
     * lock. Once it is true, onAdsReady neither forwards readiness nor shows, and TimeoutTask
     * reports nothing.
     */
    private AtomicBoolean preloadFinished = new AtomicBoolean();
    /**
     * Set only by TimeoutTask. Once it is true, failures from the platform are not forwarded, so
     * the caller gets the timeout failure and not a second one.
     */
    private AtomicBoolean preloadTimedOut = new AtomicBoolean();

    /**
     * 预加载开屏广告第三方的倒计时
     */
    private TimeoutTask mTimeoutTask;
    /**
     * Bound to the main looper, so TimeoutTask runs on the UI thread and resetCountDown can cancel
     * it through removeCallbacks.
     */
    private Handler mMainHandler;

    SplashAdDispatcher(AggregationConfigParser.RealConfig config) {
        mMainHandler = new Handler(Looper.getMainLooper());
        this.mSplashAdConfig = config;
    }

    /**
     * 检测blockID是否存在，即判断AD配置是否有值（是否需要真正去显示），频次、显示次数限制等
     */
    private boolean checkBlockConfig() {
        // Three outcomes fail the request, each with its own code: no block entries (10003), no
        // entry whose ourBlockId equals the request (10002), or a stored show count at or over a
        // positive limit (10008).
        List<AggregationConfigParser.AppBlockInfo> appBlockIdList = mSplashAdConfig.appBlockIdList;
        if (appBlockIdList == null || appBlockIdList.isEmpty()) {
            LogUtil.w(TAG, "The aggregation block config is empty.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10003,
                        "The aggregation block config is empty.");
            }
            return false;
        }

        AggregationConfigParser.AppBlockInfo appBlockInfo = null;
        // The break makes the first matching entry win. mOurBlockId is non-empty here because
        // chooseAndShow returns earlier on an empty ID.
        for (AggregationConfigParser.AppBlockInfo info : appBlockIdList) {
            if (mOurBlockId.equals(info.ourBlockId)) {
                appBlockInfo = info;
                break;
            }
        }

        if (appBlockInfo == null) {
            LogUtil.w(TAG, "The aggregation blockId does not match.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10002,
                        "The aggregation blockId does not match.");
            }
            return false;
        }

        // -1 means no limit. It stays -1 when showLimit is empty or not a number, because the
        // parse exception is only logged. Example: "5" gives 5, and the request fails once
        // CacheManager reports 5 or more shows for this block.
        int showLimit = -1;
        try {
            if (!TextUtils.isEmpty(appBlockInfo.showLimit)) {
                showLimit = Integer.valueOf(appBlockInfo.showLimit);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "The block show limit parse error, error message is " + e);
        }

        /*
         * 判断显示次数限制的逻辑
         *
         * 给定的值要大于0才有效
         */
        if (showLimit > 0) {
            // This count is the one onAdsPresent increments, so the limit covers earlier
            // successful shows. An event of type 1704 is reported before the listener hears of it.
            if (CacheManager.get().getBlockShowNum(mOurBlockId) >= showLimit) {
                LogUtil.w(TAG, "Display times reached the display limit.");
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setBlockId(mOurBlockId)
                        .setEventType("1704");
                ReportHelper.getInstance().reportSplash(builder);
                Log.e("tag_mobgi", "The impressions is out of limits.");
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(mOurBlockId, 10008, "The impressions is out of limits.");
                }
                return false;
            }
        }

        return true;
    }

    private boolean checkNetwork() {
        try {
            boolean isNetworkError = false;
            String message = null;
            AggregationConfigParser.GlobalConfig globalInfo = mSplashAdConfig.globalConfig;
            // No connection reports 10006. When supportNetworkType is 0, any network other than
            // Wi-Fi reports 10007. Any other supportNetworkType value accepts any connected
            // network.
            if (!NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
                message = "Network disconnect!";
                LogUtil.w(TAG, message);
                isNetworkError = true;
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(mOurBlockId, 10006, message);
                }
            } else {
                if (globalInfo.supportNetworkType == 0) {
                    if (NetworkUtil.getNetworkType(ClientProperties.sApplicationContext) != NetworkUtil.NetworkType.NETWORK_WIFI) {
                        LogUtil.w(TAG, "Network type mismatch.");
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsFailure(mOurBlockId,
                                    10007, "Network type mismatch.");
                        }
                        return false;
                    }
                }
            }
            if (isNetworkError) {
                return false;
            }
        } catch (Exception e) {
            // Any exception during the check, for example from a null globalConfig, is reported as
            // 10006 with a generic message, so the request stops and the exception does not reach
            // the caller.
            LogUtil.w(TAG, "Failed to check network type, error message is " + e);
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10006, "Internal error");
            }
            return false;
        }
        return true;
    }

    private boolean checkThirdPartyAppInfo() {
        // chooseAndShow reaches selection only after this returns true, so showSplashAd can
        // iterate thirdPartyAppInfo without a null check.
        List<AggregationConfigParser.ThirdPartyAppInfo> thirdParties = mSplashAdConfig.thirdPartyAppInfo;
        if (thirdParties == null || thirdParties.isEmpty()) {
            LogUtil.w(TAG, "The third-party AD's app info is empty.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId,
                        10003, "The third-party AD's app info is empty.");
            }
            return false;
        }
        return true;
    }

    private void findAndShowGeneralPlatform(AggregationConfigParser.AppBlockConfig blockConfig) {
        LogUtil.d(TAG, "Call find general platform method.");
        // A general config becomes a candidate when its platform name is non-empty and its
        // per-platform show count for this block is below a positive showNumber. showNumber 0
        // means no limit, and a negative value is only logged and the config is still kept.
        List<AggregationConfigParser.BlockConfig> generalConfigs = blockConfig.generalConfigs;
        List<AggregationConfigParser.BlockConfig> newList = new ArrayList<>();

        if (generalConfigs == null || generalConfigs.isEmpty()) {
            LogUtil.e(TAG, "The third-party ads config is empty" + ", our block id is " + mOurBlockId + ".");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId,
                        10003,
                        "The third-party ads config is empty.");
            }
            return;
        }

        /* 获取一般权重数据进行选择 */
        for (AggregationConfigParser.BlockConfig bc : generalConfigs) {
            if (bc == null || TextUtils.isEmpty(bc.thirdPartyName)) {
                LogUtil.w(TAG, "There is a general config error occurred, our block ID is "
                        + blockConfig.blockId + ".");
                continue;
            }
            // 在广告平台显示次数大于其限制的时候，不计入普通广告平台的考虑
            if (bc.showNumber > 0) {
                int platformShowCount = CacheManager.get().getPlatformShowNum(
                        blockConfig.blockId, bc.thirdPartyName);
                if (platformShowCount >= bc.showNumber) {
                    continue;
                }
            } else if (bc.showNumber < 0) {
                LogUtil.w(TAG, "Config error, showNumber is null.");
            }
            // 未达到显示次数限制的广告源添加到候选list
            newList.add(bc);
        }

        // An empty candidate list fails with 10003 here. Otherwise exactly one showSplashAd call
        // follows, even if selection found nothing, and showSplashAd then reports the null
        // platform.
        if (newList.isEmpty()) {
            LogUtil.e(TAG, "The third-party platform list is empty" + "(prior list and general list).");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10003,
                        "The third-party platform list is empty(prior list and general list).");
            }
        } else {
            int selectionEd = 0;
            AggregationConfigParser.BlockConfig finalPlatform = null;
            // 如果只有一个就不用随机了
            if (newList.size() == 1) {
                finalPlatform = newList.get(0);
            } else {
                // Rates become a running total scaled by 100 and truncated to int, and selectionEd
                // ends as the last total. Example: rates 0.3 and 0.7 give [30, 100], and
                // nextInt(100) returns 0 to 99. Values 0 to 29 pick the first platform and 30 to
                // 99 the second.
                double cumulativeRate = 0;
                int[] cumulativeList = new int[newList.size()];
                // 按照比例准备好各个广告的选择概率
                for (int i = 0; i < newList.size(); i++) {
                    AggregationConfigParser.BlockConfig block = newList.get(i);
                    cumulativeRate += block.rate;
                    cumulativeList[i] = (int) (cumulativeRate * 100);
                    selectionEd = cumulativeList[i];
                }
                // Random.nextInt rejects a bound of zero or less, so a rate sum of zero or less
                // uses Integer.MAX_VALUE instead. No cumulative entry exceeds that value, so
                // finalPlatform stays null and showSplashAd reports the failure.
                int mRandom = selectionEd > 0 ? new Random().nextInt(selectionEd) : Integer.MAX_VALUE;
                for (int i = 0; i < cumulativeList.length; i++) {
                    if (mRandom < cumulativeList[i]) {
                        finalPlatform = newList.get(i);
                        break;
                    }
                }
            }
            if (finalPlatform == null) {
                Log.e("tag_mobgi", "Random selection missed.");
            }
            showSplashAd(blockConfig.blockId, finalPlatform);
        }
    }

    /**
     * 检测是否存在预设广告平台配置
     *
     * @param blockConfig 广告配置
     * @return true => 存在 false=>不存在
     */
    private boolean findAndShowPriorPlatform(
            AggregationConfigParser.AppBlockConfig blockConfig) {
        LogUtil.d(TAG, "Call find prior platform method.");
        // False hands over to the general weighted pick. True means a prior platform was passed to
        // showSplashAd, whatever that call then reports.
        List<AggregationConfigParser.BlockConfig> priorConfigs = blockConfig.prioritConfig;
        if (priorConfigs == null || priorConfigs.isEmpty()) {
            return false;
        }

        // 对预设权重的广告做排序
        Collections.sort(priorConfigs, new NewPriorityComparator());
        AggregationConfigParser.BlockConfig finalPlatformPrior = null;
        for (AggregationConfigParser.BlockConfig bc : priorConfigs) {
            if (bc == null || TextUtils.isEmpty(bc.thirdPartyName)) {
                LogUtil.w(TAG, "There is a prior config error occurred, our block ID is "
                        + blockConfig.blockId + ".");
                continue;
            }

            // The show-limit rule matches general selection: a positive showNumber excludes the
            // platform once its stored count for this block reaches that number.
            if (bc.showNumber > 0) {
                int platformShowCount = CacheManager.get().getPlatformShowNum(
                        blockConfig.blockId, bc.thirdPartyName);
                if (platformShowCount >= bc.showNumber) {
                    continue;
                }
            } else if (bc.showNumber < 0) {
                LogUtil.w(TAG, "Config error, the platform show number limit is null.");
            }

            // 找到符合条件的预设配置
            finalPlatformPrior = bc;
            // 找到一个符合条件的预设配置就结束查找
            break;
        }

        if (finalPlatformPrior == null) {
            return false;
        }

        // 启动第三方广告的预加载流程
        showSplashAd(blockConfig.blockId, finalPlatformPrior);
        return true;
    }

    private void findAndShowThirdPartyPlatform() {
        // A null result means findBlockConfig has already reported the failure.
        AggregationConfigParser.AppBlockConfig blockConfig = findBlockConfig();
        if (blockConfig == null) {
            return;
        }

        // 先从预设权重里面寻找符合条件的广告位配置(仅仅一次)
        if (findAndShowPriorPlatform(blockConfig)) {
            return;
        }

        /* 获取一般权重数据进行选择 */
        findAndShowGeneralPlatform(blockConfig);
    }

    private AggregationConfigParser.AppBlockConfig findBlockConfig() {
        List<AggregationConfigParser.AppBlockConfig> thirdPartyBlockList = mSplashAdConfig.thirdBlockList;
        if (thirdPartyBlockList == null || thirdPartyBlockList.isEmpty()) {
            LogUtil.w(TAG, "The third-party block config is empty.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10003,
                        "The the third-party block config is empty.");
            }
            return null;
        }

        AggregationConfigParser.AppBlockConfig findBlock = null;
        for (AggregationConfigParser.AppBlockConfig block : thirdPartyBlockList) {
            // The loop has no break, so if several entries share the block ID, the last one is
            // used.
            if (block != null && block.blockId != null && block.blockId.equals(mOurBlockId)) {
                findBlock = block;
            }
        }
        if (findBlock == null) {
            LogUtil.w(TAG, "The aggregation blockId does not match.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10003,
                        "The aggregation blockId does not match.");
            }
            return null;
        }
        return findBlock;
    }

    private void resetCountDown() {
        if (mTimeoutTask != null) {
            // Cancels the pending timer so it cannot report a timeout after the platform has
            // answered. Setting the field to null makes a second call do nothing.
            mMainHandler.removeCallbacks(mTimeoutTask);
            mTimeoutTask = null;
        }
    }

    private void showSplashAd(final String ourBlockId, AggregationConfigParser.BlockConfig finalPlatformConfig) {
        // A null config arrives here when the weighted pick misses. It is reported as 10003 and
        // not thrown.
        if (finalPlatformConfig == null || TextUtils.isEmpty(finalPlatformConfig.thirdPartyName)) {
            Log.e("tag_mobgi", "No platform to show.");
            LogUtil.e(TAG, "The selected platform of the splash AD is null.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(ourBlockId, 10003,
                        "The selected platform of the splash AD is null.");
            }
            return;
        }
        LogUtil.d(TAG, "The selected platform of the splash AD is " + finalPlatformConfig.thirdPartyName);

        List<AggregationConfigParser.ThirdPartyAppInfo> thirdPartyAppInfo = mSplashAdConfig.thirdPartyAppInfo;
        boolean matched = false;
        String appSecret = "";
        // Copies the matching platform's key and secret into the selected BlockConfig, which the
        // factory and preload both receive. The first name match wins.
        for (AggregationConfigParser.ThirdPartyAppInfo partyAppInfo : thirdPartyAppInfo) {
            if (finalPlatformConfig.thirdPartyName.equals(partyAppInfo.thirdPartyName)) {
                matched = true;
                finalPlatformConfig.appKey = partyAppInfo.thirdPartyAppkey;
                finalPlatformConfig.appSecret = partyAppInfo.thirdPartyAppsecret;
                appSecret = partyAppInfo.thirdPartyAppsecret;
                break;
            }
        }

        if (matched) {
            // 以_YS结尾的平台需要把模板配置一并传入
            if (finalPlatformConfig.thirdPartyName.endsWith("_YS")) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appSecret", appSecret);

                    jsonObject.put("time", mSplashAdConfig.globalConfig.templateShowTime);
                    jsonObject.put("htmlUrl", mSplashAdConfig.globalConfig.templateUrl);

                    appSecret = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdsFailure(ourBlockId,
                                10003, "JSON Parse exception.");
                    }
                }
            }
            // A null plugin means the factory has nothing for this name, and the request fails
            // with 10003. Otherwise the platform and its name are stored before preload, so
            // callbacks and getters can see them.
            final BaseSplashPlatform finalPlatform =
                    SplashFactory.getInstance().obtainAdPlugin(finalPlatformConfig);
            if (finalPlatform != null) {
                mCurrentPlatform = finalPlatform;
                mCurrentPlatformName = finalPlatformConfig.thirdPartyName;
                LogUtil.i(TAG, "Splash ad choose platform " + mCurrentPlatformName);
                // 开启预加载的倒计时
                startCountdown(ourBlockId);
                // 进行中
                CheckPlugin.get().reportCache(finalPlatform, "加载");
                // Runs after startCountdown, so a ready or failure callback that arrives even
                // during preload finds a timer to cancel. The skip view comes from a weak
                // reference and may be null.
                finalPlatform.setSkipView(mSplashSkipViewWr.get());
                // 预加载第三方广告
                finalPlatform.preload(mSplashActivityWr.get(),
                        finalPlatformConfig.appKey, appSecret,
                        finalPlatformConfig.thirdPartyBlockId, ourBlockId,
                        new InnerSplashListener(finalPlatformConfig, ourBlockId, finalPlatform));
            } else {
                LogUtil.e(TAG, "Can not find splash AD platform " + finalPlatformConfig.thirdPartyName);
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(ourBlockId,
                            10003,
                            "Can not find splash AD platform " + finalPlatformConfig.thirdPartyName);
                }
            }
        } else {
            LogUtil.e(TAG, "The third-party AD app info is null.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(ourBlockId,
                        10003, "The third-party AD app info is null.");
            }
        }
    }

    private void startCountdown(String ourBlockId) {
        LogUtil.v(TAG, "Start preloading countdown ...");
        // Clears any earlier timer first, so at most one TimeoutTask is pending. It fires after
        // 2700 ms unless a ready or failure callback cancels it.
        resetCountDown();
        mMainHandler.postDelayed(mTimeoutTask = new TimeoutTask(ourBlockId), MAX_TIME_THIRD_PARTY_RELOAD);
    }

    /**
     * 通过策略算法来显示第三方广告SDK提供的广告位
     */
    public void chooseAndShow(Activity activity, ViewGroup splashContainer, View skipView,
                              String ourBlockId, SplashAdListener splashAdListener) {
        LogUtil.d(TAG, "Choose AD platform and show.");
        // Every per-request field is overwritten here, so a new call replaces the previous
        // listener and views. The current platform is cleared, so the getters return null and
        // empty until a plugin is obtained.
        mSplashActivityWr = new WeakReference<>(activity);
        mSplashViewWr = new WeakReference<>(splashContainer);
        mSplashSkipViewWr = new WeakReference<>(skipView);
        mOurBlockId = ourBlockId;
        mSplashAdListener = splashAdListener;
        mCurrentPlatform = null;
        mCurrentPlatformName = "";

        // An empty ID is reported with an empty string as the block ID, because there is no ID to
        // echo.
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG, "The blockId is empty.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure("",
                        10002, "The blockId is empty.");
            }
            return;
        }

        // 1.网络校验
        if (!checkNetwork()) {
            Log.e("tag_mobgi", "Network error.");
            return;
        }

        // 2.检查blockID是否存在，判断AD配置
        if (!checkBlockConfig()) {
            return;
        }

        // 3.检查第三方配置
        if (!checkThirdPartyAppInfo()) {
            return;
        }

        // 4.查找能用哪个第三方广告SDK
        findAndShowThirdPartyPlatform();
    }

    /**
     * Null until showSplashAd gets a plugin, and cleared again at the start of each chooseAndShow,
     * as is the name from getSplashPlatformName.
     */
    public BaseSplashPlatform getSplashPlatform() {
        return mCurrentPlatform;
    }

    public String getSplashPlatformName() {
        return mCurrentPlatformName;
    }

    /**
     * 第三方广告预加载定时器
     */
    private class TimeoutTask implements Runnable {

        /**
         * Used only to log how long the preload ran before the timer fired.
         */
        private long startTime;
        private String ourBlockId;

        public TimeoutTask(String ourBlockId) {
            this.ourBlockId = ourBlockId;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // Takes the same dispatcher lock as the ready and failure callbacks, so its
            // check-and-set of preloadFinished cannot interleave with theirs. The timeout is
            // reported only while preloadFinished is still false.
            synchronized (SplashAdDispatcher.this) {
                LogUtil.v(TAG, "Third-party ads preload duration time is " + (System.currentTimeMillis() - startTime));

                if (!preloadFinished.get()) {
                    preloadFinished.set(true);
                    preloadTimedOut.set(true);
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdsFailure(ourBlockId,
                                10005, "The third-party AD platform preload time out.");
                    }
                }
            }
        }
    }

    /**
     * 预加载广告的listener，将从第三方sdk的回调转换成聚合SDK的回调
     */
    private class InnerSplashListener implements SplashAdListener {

        /**
         * Block ID given at construction. Every forwarded callback uses it in place of the ID the
         * platform passes.
         */
        private String ourBlockId;
        /**
         * Used only for CheckPlugin reports; showing goes through mCurrentPlatform.
         */
        private IPlatform finalPlatform;
        /**
         * Supplies thirdPartyBlockId when the ready ad is shown.
         */
        private AggregationConfigParser.BlockConfig platformConfig;

        public InnerSplashListener(AggregationConfigParser.BlockConfig platformConfig,
                                   String ourBlockId, IPlatform finalPlatform) {
            this.platformConfig = platformConfig;
            this.ourBlockId = ourBlockId;
            this.finalPlatform = finalPlatform;
        }

        /**
         * Skip, tick, click and dismiss callbacks go straight to the caller and change no state.
         */
        @Override
        public void onAdSkip(long millisUntilFinished) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdSkip(millisUntilFinished);
            }
        }

        @Override
        public void onAdsClick(String ourBlockId) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsClick(this.ourBlockId);
            }
        }

        @Override
        public void onAdsDismissed(String ourBlockId, int adType) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsDismissed(this.ourBlockId, adType);
            }
        }

        @Override
        public void onAdsFailure(String ourBlockId, int errorCode, String message) {
            // Cancels the timer, then locks. Unlike onAdsReady, this callback does not gate
            // forwarding on preloadFinished: a failure is passed on whenever no timeout was
            // reported, even after readiness was handled.
            CheckPlugin.get().reportCache(finalPlatform, "失败", message);
            // 结束定时
            resetCountDown();
            // 确保回调结果只执行一次
            synchronized (SplashAdDispatcher.this) {
                if (!preloadFinished.get()) {
                    preloadFinished.set(true);
                }
                if (mSplashAdListener != null && !preloadTimedOut.get()) {
                    mSplashAdListener.onAdsFailure(this.ourBlockId, errorCode, message);
                }
            }
        }

        @Override
        public void onAdsPresent(String ourBlockId) {
            // Each present adds one to the block count that checkBlockConfig reads and to the
            // count for mCurrentPlatformName that prior and general selection read. Example: a
            // stored 2 becomes 3, and a block limit of 3 then fails the next request with 10008.
            synchronized (SplashAdDispatcher.this) {
                // 记录广告已经显示
                int showCount = CacheManager.get().getBlockShowNum(this.ourBlockId);
                CacheManager.get().saveBlockShowNum(this.ourBlockId, showCount + 1);
                // 单个广告平台的显示次数
                String plaformName = SplashAdDispatcher.this.mCurrentPlatformName;
                int platformShowCount = CacheManager.get().getPlatformShowNum(
                        this.ourBlockId, plaformName);
                CacheManager.get().savePlatformShowNum(this.ourBlockId, plaformName,
                        platformShowCount + 1);
            }
            // The caller is told outside the lock, after both counts are saved.
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsPresent(this.ourBlockId);
            }
        }

        @Override
        public void onAdsReady(final String ourBlockId) {
            // Readiness reaches the caller only if no failure or timeout was handled first. Later
            // ready callbacks, such as repeats from the platform, are ignored.
            CheckPlugin.get().reportCache(finalPlatform, "就绪");
            LogUtil.d(TAG, "The third-party platform preload successfully."
                    + preloadFinished);
            // 结束定时
            resetCountDown();
            // 确保广告只加载一次
            synchronized (SplashAdDispatcher.this) {
                // After onAdsReady is forwarded, the platform's status for this block is checked.
                // Any status other than 2 turns the outcome into failure 10001, so the caller can
                // receive both ready and failure.
                if (!preloadFinished.get()) {
                    preloadFinished.set(true);
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdsReady(this.ourBlockId);
                    }
                    // 状态码2表示广告已就绪
                    if (mCurrentPlatform.getStatusCode(this.ourBlockId) == 2) {
                        // Shows into the container from its weak reference, which may return null
                        // if the container has been released.
                        mCurrentPlatform.show(mSplashViewWr.get(),
                                platformConfig.thirdPartyBlockId, this.ourBlockId);
                    } else {
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsFailure(this.ourBlockId, 10001, "not ready");
                        }
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onTick(millisUntilFinished);
            }
        }
    }
}
