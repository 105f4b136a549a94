/*
 * Loads and shows rewarded video ads for the app's ad blocks by coordinating several third-party
 * video platforms behind one singleton. Either init stores the caller's listener and activity,
 * then preloadAllBlock fetches config through VideoAdProcessor, fills the prior and generic pools
 * of PlatformWrapper, and preloads each wrapper still under its impression limit. Each wrapper
 * relays platform callbacks to this object's LenovoVideoListener methods, which feed the
 * deprecated-init listeners, and as PlatformStatus codes to onReceive, which feeds
 * MobgiVideoAd.AdListener. show picks the lowest-index ready prior wrapper or a rate-weighted
 * generic one, and status 40 unlocks it and starts the next preload.
 */
package com.renronor.ads.core.strategy;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.renronor.ads.IMobgiAdsLenovoListener;
import com.renronor.ads.IMobgiAdsListener;
import com.renronor.ads.MobgiAds;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.MobgiVideoAd;
import com.renronor.ads.ads.checker.CheckPlugin;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.ShowLimit;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.NetworkUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.app.LifecycleManager;
import com.renronor.ads.core.config.AppBlockConfig;
import com.renronor.ads.core.config.ConfigContainer;
import com.renronor.ads.core.config.GlobalConfig;
import com.renronor.ads.core.config.SupplierBlockInfo;
import com.renronor.ads.core.config.VideoAdProcessor;
import com.renronor.ads.core.factory.VideoFactory;
import com.renronor.ads.core.helper.ShowLimitHelper;
import com.renronor.ads.listener.LenovoVideoListener;
import com.renronor.ads.platform.core.Utils;
import com.renronor.ads.platform.video.BaseVideoPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callback interfaces so each PlatformWrapper can report to this one instance; the
 * constructor is private, so get() is the way to reach it.
 */
public final class VideoAdStrategy implements PlatformStatusReceiver, LenovoVideoListener {
    private static final String TAG = "MobgiAds_VideoAdStrategy";
    // 防误触时间间隔
    private static final long THRESHOLD_TIME_WRONG_TOUCH = 2000;
    /**
     * Created on the main looper by initHandler from either init; show() posts showAd through it
     * so the platform's UI work runs on the main thread.
     */
    private Handler mUIHandler;
    /**
     * Set by the init overload taking MobgiVideoAd.AdListener; it receives the one-shot success
     * callback, failure callbacks, and the display, click, error and dismiss events decoded in
     * onReceive.
     */
    private MobgiVideoAd.AdListener mUserAdListener;
    /**
     * The deprecated init stores its listener in one of these two fields, chosen by whether it
     * implements IMobgiAdsLenovoListener; this object's LenovoVideoListener methods and the notify
     * helpers forward to each field that is non-null.
     */
    private IMobgiAdsLenovoListener mUserAdsLenovoListener;
    private IMobgiAdsListener mUserAdsListener;

    public static VideoAdStrategy get() {
        // Holder idiom: Inner.instance is created when Inner is first initialized, on the first
        // get() call, and class initialization makes that happen once across threads.
        return Inner.instance;
    }

    private VideoAdStrategy() {
    }

    /**
     * 获取准备就绪的优先级平台列表
     *
     * @return 优先级平台
     */
    private List<PlatformWrapper> getReadyPriorPlatform() {
        // A prior wrapper qualifies when its limit is 0 or its impressions under the "priorit" key
        // are below a positive limit, and it is ready; a negative limit fails both tests here. For
        // example, limit 3 with 3 impressions is dropped. isReady may also rewrite the wrapper's
        // statusPreload as a side effect.
        if (mPriorPlatformPool.size() > 0) {
            List<PlatformWrapper> dataList = new ArrayList<>();
            for (PlatformWrapper plf : mPriorPlatformPool.values()) {
                ShowLimit sl = ShowLimitHelper.getShowLimit(getShowLimitKey(plf.platformName, true));
                if (plf.frequencyLimit == 0 || (plf.frequencyLimit > 0 && sl.getImpression() < plf.frequencyLimit)) {
                    if (plf.hasPriority && plf.isReady()) {
                        dataList.add(plf);
                    }
                }
            }
            // Collections.sort is stable, so wrappers with equal index keep the pool's
            // LinkedHashMap insertion order, which follows config order; choosePlatform takes
            // element 0.
            Collections.sort(dataList, mPriorityComparator);
            return dataList;
        }
        return Collections.emptyList();
    }

    /**
     * 获取准备就绪的非优先级平台列表
     *
     * @param mgBlockId      上层传入的广告位ID，主要用于数据披露
     * @param isEventAllress 是否允许上报(防止多短上报超出限制的事件)
     * @return 非优先级平台
     */
    private List<PlatformWrapper> getReadyGenericPlatforms(String mgBlockId, boolean isEventAllress) {
        // Same readiness filter as the prior list, applied to wrappers without priority, while
        // index counts wrappers whose positive limit is already reached. No sorting is needed
        // because pickGenericPlatform chooses by rate, not by position.
        if (mGenericPlatformPool.size() > 0) {
            List<PlatformWrapper> dataList = new ArrayList<>();
            int index = 0;
            for (PlatformWrapper plf : mGenericPlatformPool.values()) {
                ShowLimit sl = ShowLimitHelper.getShowLimit(getShowLimitKey(plf.platformName, false));
                if (plf.frequencyLimit == 0 || (plf.frequencyLimit > 0 && sl.getImpression() < plf.frequencyLimit)) {
                    if (!plf.hasPriority && plf.isReady()) {
                        dataList.add(plf);
                    }
                } else {
                    // A negative limit lands in this branch but is not counted, so one such
                    // wrapper keeps index below the pool size.
                    if (plf.frequencyLimit > 0 && sl.getImpression() >= plf.frequencyLimit) {
                        index += 1;
                    }
                }
            }
            //数据披露：所有非优先级平台都超出量控
            if (isEventAllress && index > 0 && index == mGenericPlatformPool.size()) {
                // Sent only when every generic wrapper is over its limit; for example, three
                // wrappers each with limit 2 and 2 impressions give index 3, equal to the size.
                // isPlatformReady passes true and choosePlatform false, so a show following
                // isReady does not report it a second time.
                reportEvent("1706", mgBlockId);
            }
            return dataList;
        }
        return Collections.emptyList();
    }

    /**
     * 量控记录的key，优先级平台额外带后缀
     */
    private static String getShowLimitKey(String platformName, boolean isPrior) {
        // The prior and generic roles of one platform keep separate impression counts: name X
        // gives key "videoXpriorit" when prior and "videoX" otherwise. updateShowNumber and
        // isOverShowLimit choose the form from hasPriority, so a wrapper's count is written and
        // read under the same key.
        if (isPrior) {
            return "video" + platformName + "priorit";
        }
        return "video" + platformName;
    }

    /**
     * 通过算法获取平台实例
     *
     * @param mgBlockId 上层传入的广告位ID
     * @param pfs       备选平台列表
     * @return 最终的平台实例
     */
    private PlatformWrapper pickGenericPlatform(String mgBlockId, List<PlatformWrapper> pfs) {
        // mgBlockId only gates the draw: an empty id yields null even when platforms are ready. A
        // single candidate is returned without looking at its rate.
        if (TextUtils.isEmpty(mgBlockId) || pfs == null || pfs.isEmpty()) {
            LogUtil.d(TAG, "Block id is empty or ready platform set is empty.");
            return null;
        } else if (pfs.size() == 1) {
            return pfs.get(0);
        }

        // 开始抽取
        PlatformWrapper finalPlatform = null;
        try {
            int i, sum = 0;
            double rate = 0.0d;
            int[] bileiList = new int[pfs.size()];
            // 计算累计比例
            for (i = 0; i < bileiList.length; i++) {
                rate += pfs.get(i).rate;
                bileiList[i] = (int) (rate * 100);
                sum = bileiList[i];
            }
            LogUtil.d(TAG, "The random seed：" + sum);
            Random random = new Random();
            // If every cumulative entry is 0, sum is 0 and nextInt throws
            // IllegalArgumentException; the catch swallows it and null is returned, which show()
            // treats as no platform.
            int k = random.nextInt(sum);
            LogUtil.d(TAG, "The random value：" + k);
            for (i = 0; i < bileiList.length; i++) {
                if (k < bileiList[i]) {
                    finalPlatform = pfs.get(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalPlatform;
    }

    /**
     * 获取即将要展示的平台实例
     */
    private PlatformWrapper choosePlatform(String mgBlockId) {
        // Follows isPlatformReady's order, prior list first and generic draw second, with event
        // reporting off. Because of the random draw, two calls can return different generic
        // wrappers.
        PlatformWrapper platform = null;
        List<PlatformWrapper> priorPlatform = getReadyPriorPlatform();
        if (priorPlatform.isEmpty()) {
            List<PlatformWrapper> genericPlatforms = getReadyGenericPlatforms(mgBlockId, false);
            platform = pickGenericPlatform(mgBlockId, genericPlatforms);
        } else {
            // 返回优先级最高的平台
            platform = priorPlatform.get(0);
        }

        return platform;
    }

    /**
     * Called from preloadAllBlock's config callback. Ready wrappers are announced first, even when
     * the network check below then stops preloading, so a caller waiting after init still gets
     * onAdLoaded for an ad cached earlier.
     */
    private void scheduleBlockPreload() {
        // 检测新的ready平台，如有则立即回调给用户
        if (hasReadyPlatform()) {
            handleLoadSuccessCallback("Anyone");
        }

        // mConfigContainer is non-null here because preloadAllBlock calls this method only after
        // storing a container.
        GlobalConfig globalConfig = mConfigContainer.getGlobalConfig();
        // 检测网络设置是否支持广告加载
        if (!isNetworkSupported(globalConfig)) {
            return;
        }

        // 每次拉取新的策略数据后，必须检测平台实例是否超出量控，然后决定是否继续拉起广告
        for (PlatformWrapper plfWrapper : mPriorPlatformPool.values()) {
            // 上限次数不大于0，表示无上限，不需要检测，否则检测是否超过量控
            if (plfWrapper.frequencyLimit <= 0 || plfWrapper.frequencyLimit > ShowLimitHelper.getShowLimit(
                    getShowLimitKey(plfWrapper.platformName, true)).getImpression()) {
                // downloadAdResource skips wrappers whose platform is loading or loaded, so
                // running this repeatedly does not restart live loads.
                downloadAdResource(plfWrapper);
            } else {
                LogUtil.d(TAG, "[PRELOAD] Prior platform " + plfWrapper.platformName + "'s impressions are "
                        + "out of limits, skip preload.");
                // Fails the over-limit wrapper through its own callback, which also counts toward
                // its failure pause and emits status 12, so onReceive can report "No AD ready"
                // when nothing else is alive.
                plfWrapper.onAdLoadFailed("", MobgiAdsError.OUT_OF_SHOW_LIMIT,
                        "Impression is out of limits.");
            }
        }
        for (PlatformWrapper plfWrapper : mGenericPlatformPool.values()) {
            // 上限次数不大于0，表示无上限，不需要检测，否则检测是否超过量控
            if (plfWrapper.frequencyLimit <= 0 || plfWrapper.frequencyLimit > ShowLimitHelper.getShowLimit(
                    getShowLimitKey(plfWrapper.platformName, false)).getImpression()) {
                downloadAdResource(plfWrapper);
            } else {
                LogUtil.d(TAG, "[PRELOAD] Generic platform " + plfWrapper.platformName + "'s impressions are "
                        + "out of limits, skip preload.");
                plfWrapper.onAdLoadFailed("", MobgiAdsError.OUT_OF_SHOW_LIMIT,
                        "Impression is out of limits.");
            }
        }
    }

    /**
     * A new platform instance comes from VideoFactory by name, keys and adsVersion, and is
     * attached to the wrapper only at setVideoPlatform below, so an early return leaves the
     * wrapper's platform unchanged.
     */
    private void downloadAdResource(PlatformWrapper plfWrapper) {
        String platformName = plfWrapper.platformName;
        String appKey = plfWrapper.thirdPartyAppKey, appSecret = plfWrapper.thirdPartyAppSecret;
        String pBlockId = plfWrapper.thirdPartyBlockId;
        int adsVersion = plfWrapper.adsVersion;
        BaseVideoPlatform vPlatform = plfWrapper.mVideoPlatform; // 看是否有已经创建的实例
        // 视频平台未创建时才去创建相应的视频平台实例
        if (vPlatform == null) {
            vPlatform = VideoFactory.getInstance().obtainAdPlugin(platformName, appKey, appSecret, pBlockId, adsVersion);
        }
        // No plugin for this name: reported as CONFIG_DATA_ERROR through the wrapper so the
        // pool-wide failure count in onReceive still runs.
        if (vPlatform == null) {
            LogUtil.w(TAG, "[PRELOAD] Can not find third-party video AD platform, platformName is " + platformName);
            plfWrapper.onAdLoadFailed("", MobgiAdsError.CONFIG_DATA_ERROR,
                    "No platform " + platformName);
            return;
        }
        int loadResult = vPlatform.getStatusCode();
        // Preload runs when the wrapper's load has passed its 3-minute timeout, or when the
        // platform status is neither 1 nor 2; isReady treats 2 as loaded. So a platform stuck at 1
        // or 2 is preloaded again once its wrapper times out.
        if (plfWrapper.isTimeout() || (loadResult != 1 && loadResult != 2)) {
            // The activity is held weakly; if it was collected or never set, preloading cannot
            // proceed and the wrapper fails with ACTIVITY_ERROR.
            if (mCurrActivityWr == null || mCurrActivityWr.get() == null) {
                // activity 被销毁提示
                Log.e("tag_mobgi", "The current activity is destroyed!");
                LogUtil.w(TAG, "[PRELOAD] Activity is destroyed, the platform " + platformName
                        + " preloading interrupt.");
                plfWrapper.onAdLoadFailed("", MobgiAdsError.ACTIVITY_ERROR,
                        "Activity is destroyed.");
                return;
            }
            CheckPlugin.get().reportCache(vPlatform, "加载");
            // Names ending in _YS receive a JSON string of the app secret plus template time and
            // URL; createYsGlobalConfigString returns "" when it cannot build one, and that is
            // passed on as is.
            String configString = appSecret;
            // _YS 平台需要额外的配置字段
            if (platformName.endsWith("_YS")) {
                configString = createYsGlobalConfigString(appSecret);
            }
            plfWrapper.setVideoPlatform(vPlatform);
            // The wrapper may still refuse inside preload if it is in its failure pause.
            plfWrapper.preload(mCurrActivityWr.get(), configString);
        } else {
            LogUtil.d(TAG, String.format("[PRELOAD] The platform %s(prior? %s) is loading or "
                    + "loaded, skip preload.", plfWrapper.platformName, plfWrapper.hasPriority));
        }
    }

    private void reportEvent(String eventType, String blockId) {
        // The block id is added only when non-empty, so init's call with "" sends none.
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType(eventType);
        if (!TextUtils.isEmpty(blockId)) {
            builder.setBlockId(blockId);
        }
        ReportHelper.getInstance().reportVideo(builder);
    }

    /**
     * 广告平台加载回调接口，该接口触发时机的正确与否严重影响到策略逻辑！
     */
    static class PlatformWrapper implements LenovoVideoListener {
        /**
         * Built from platform name and third-party block id in the same way as
         * initializePlatformPoll's pool keys; carried in each PlatformStatus so onReceive and
         * hasReadyPlatform can tell wrappers apart.
         */
        private final String platformId;
        /**
         * Both are set to the strategy by initializePlatformPoll; each callback below forwards
         * first to the listener, then as a PlatformStatus to the receiver, skipping whichever is
         * null.
         */
        private LenovoVideoListener mParentVideoListener;
        private PlatformStatusReceiver mPlatformStatusReceiver;
        // 应用Key、应用Secret、广告位、平台名
        private String thirdPartyAppKey, thirdPartyAppSecret, thirdPartyBlockId, platformName;
        /**
         * Passed to VideoFactory when downloadAdResource creates the platform; set after
         * construction by setAdsVersion.
         */
        private int adsVersion;
        // 该视频平台是否被锁定
        private String blockIdLock;
        /**
         * Weight for pickGenericPlatform; only the cumulative value times 100, truncated, affects
         * the draw.
         */
        private double rate;
        // 策略中的量控
        private int frequencyLimit;
        // 拉取策略中的优先级
        private int index;
        // 是否是优先级平台
        private boolean hasPriority;
        /**
         * Holds the MobgiAdsError ordinal of the last load failure, or SHOW_ERROR after a play
         * failure, with errorMsg alongside.
         */
        private int errorCode;
        private String errorMsg;
        private int generation = 0;

        /**
         * 该字段为视频平台单独定制
         */
        private volatile int statusPreload = STATUS_IDLE;
        /**
         * Wrapper load state, separate from the platform's own code: preload sets LOADING,
         * onAdLoaded COMPLETED, onAdLoadFailed FAILED, and onVideoFinished or onPlayFailed reset
         * it to IDLE. The field is volatile so writes from callback threads are seen by isReady,
         * isTimeout and onReceive.
         */
        private static final int STATUS_IDLE = 0;
        private static final int STATUS_LOADING = 11;
        private static final int STATUS_LOAD_COMPLETED = 12;
        private static final int STATUS_LOAD_FAILED = 13;
        /**
         * 视频平台实例
         */
        private BaseVideoPlatform mVideoPlatform;

        /**
         * 最新一次逻辑上的拉取发起时间戳，不一定代表真正向第三方发起了有效的展位拉取请求
         */
        private long lastPreloadTime = 0;

        /**
         * 加载第三方视频展位超时时间，目前3分钟
         */
        private static final long PRELOAD_TIMEOUT_MILLIS = 3 * 60 * 1000;

        // ********************************************* 失败处理逻辑 ರ_ರ *********************************************
        /*
         * 加载第三方视频展位的失败容忍次数，达到本次数就暂停拉取一段时间
         */
        private static final int MAX_RETRY_NUM = 3;
        /*
         * 历史失败次数，达到阈值就暂停视频加载，时间为5分钟
         */
        private int mPreloadFailureCount = 0;
        /*
         * 暂停加载的时间值
         */
        private long mPauseToWaitingTime = 0;
        /*
         * 失败之后的暂停时间值，单位是毫秒
         */
        private static final long TIME_WAITING_FOR_RETRY = 5 * 60 * 1000;

        /**
         * Copies the supplier config; adsVersion and both listeners are set afterwards by
         * initializePlatformPoll, and until then callbacks are not forwarded.
         */
        PlatformWrapper(SupplierBlockInfo config) {
            this.thirdPartyAppKey = config.getAppKey();
            this.thirdPartyAppSecret = config.getAppSecret();
            this.platformName = config.getSupplierName();
            this.thirdPartyBlockId = config.getBlockId();
            // 按优先级字段升序排列
            this.index = config.getIndex();
            this.rate = config.getRate();
            this.frequencyLimit = config.getShowLimit();
            this.platformId = Utils.generateUniquePlatformKey(this.platformName, this.thirdPartyBlockId);
            this.hasPriority = config.isPrior();
        }

        /**
         * 该锁表示正在向客户端展示广告
         */
        synchronized void lock(String blockId) {
            // While set, every PlatformStatus from this wrapper that takes a block id carries this
            // one, which is how onReceive can pass status.getBlockId() to the user.
            this.blockIdLock = blockId;
        }

        synchronized void unlock() {
            // Called from unlockShowingPlatform on status 40; later events from this wrapper carry
            // a null block id until the next lock.
            this.blockIdLock = null;
        }

        /**
         * Reconciles wrapper state with the platform code, where 2 means loaded: a COMPLETED
         * wrapper whose platform no longer reports 2 becomes FAILED, and one whose platform
         * reports 2 becomes COMPLETED even without onAdLoaded. The platform code wins both ways,
         * so checking readiness rewrites statusPreload.
         */
        public boolean isReady() {
            // 视频的准备要检测视频平台的是否空，状态码为加载成功
            if (mVideoPlatform == null) {
                return false;
            }
            boolean isReady = (statusPreload == STATUS_LOAD_COMPLETED);
            if (isReady) {
                if (mVideoPlatform.getStatusCode() != 2) {
                    isReady = false;
                    statusPreload = STATUS_LOAD_FAILED;
                }
            } else {
                if (mVideoPlatform.getStatusCode() == 2) {
                    isReady = true;
                    statusPreload = STATUS_LOAD_COMPLETED;
                }
            }
            return isReady;
        }

        /**
         * With no platform instance, the play failure is reported at once through onPlayFailed,
         * which resets state and emits status 21.
         */
        public void showAd(Activity activity, String mgBlockId) {
            if (mVideoPlatform != null) {
                mVideoPlatform.show(activity, thirdPartyBlockId, mgBlockId);
            } else {
                onPlayFailed(mgBlockId);
            }
        }

        /**
         * The failure pause is checked before any state changes; a refusal goes through
         * onAdLoadFailed, so it is reported like a load failure and adds to the count.
         */
        public void preload(Activity activity, String adParam) {
            if (mVideoPlatform != null) {
                if (checkFailure()) {
                    LogUtil.w(TAG, "Too many failures, please try again later.");
                    onAdLoadFailed(thirdPartyBlockId,
                            MobgiAdsError.INTERNAL_ERROR, "Too many failures, please try again later.");
                    return;
                }
                // LOADING plus lastPreloadTime is what isTimeout measures; this wrapper is handed
                // to the platform as its callback.
                statusPreload = STATUS_LOADING;
                // 记录发起时间，用于判断加载超时
                this.lastPreloadTime = System.currentTimeMillis();
                mVideoPlatform.preload(activity, thirdPartyAppKey, thirdPartyBlockId, adParam, this);
            } else {
                LogUtil.w(TAG, "Third-party platform instance is null.");
                onAdLoadFailed(thirdPartyBlockId, MobgiAdsError.INTERNAL_ERROR,
                        "Third-party platform instance is null.");
            }
        }

        void setVideoListener(LenovoVideoListener l) {
            this.mParentVideoListener = l;
        }

        void setResultReceiver(PlatformStatusReceiver r) {
            this.mPlatformStatusReceiver = r;
        }

        void setVideoPlatform(BaseVideoPlatform p) {
            this.mVideoPlatform = p;
        }

        void setAdsVersion(int adsVersion) {
            this.adsVersion = adsVersion;
        }

        /**
         * True only while LOADING and at least 180000 ms after the last preload; a failed,
         * completed or idle wrapper never times out.
         */
        public boolean isTimeout() {
            return statusPreload == STATUS_LOADING
                    && System.currentTimeMillis() - this.lastPreloadTime >= PRELOAD_TIMEOUT_MILLIS;
        }

        /**
         * After three recorded failures, preload is refused for 5 minutes from the third one.
         * Example: failures at 0 s, 10 s and 20 s set the pause start to 20 s; calls before 320 s
         * are refused, and the first call after that resets the count to 0 and proceeds.
         */
        private boolean checkFailure() {
            if (this.mPreloadFailureCount >= MAX_RETRY_NUM) {
                if (System.currentTimeMillis() - this.mPauseToWaitingTime < TIME_WAITING_FOR_RETRY) {
                    return true;
                }
                // 暂停时间已过，重新计数
                this.mPreloadFailureCount = 0;
            }
            return false;
        }

        /**
         * The pause start is set only when the count reaches exactly 3, so refusals during the
         * pause raise the count without moving the start; onAdLoaded clears both.
         */
        private void recordLoadFailed() {
            this.mPreloadFailureCount++;
            if (mPreloadFailureCount == MAX_RETRY_NUM) {
                this.mPauseToWaitingTime = System.currentTimeMillis();
            }
        }

        /*
         * 展示量控逻辑
         */
        private void updateShowNumber(String mgBlockId) {
            // 展示量控
            ShowLimitHelper.updateShowLimit(mgBlockId);
            // Two counters move per start: one keyed by our block id, and one by the wrapper's key
            // in its prior or generic form, which the strategy's limit checks read back.
            ShowLimitHelper.updateShowLimit(getShowLimitKey(this.platformName, this.hasPriority));
        }

        @Override
        public void onVideoStarted(final String ourBlockId, final String supplierName) {
            // Impressions are counted when playback starts, not when show is called.
            updateShowNumber(ourBlockId);

            // 透传
            if (mParentVideoListener != null) {
                // Forwards this wrapper's platformName instead of the supplierName argument.
                mParentVideoListener.onVideoStarted(ourBlockId, this.platformName);
            }
            if (mPlatformStatusReceiver != null) {
                // 20：开始播放
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(blockIdLock, 20, platformId));
            }
        }

        @Override
        public void onVideoFinished(final String ourBlockId, final boolean isReward) {
            // Back to IDLE, so isReady relies on the platform code again; downloadAdResource looks
            // only at the platform code and the timeout.
            statusPreload = STATUS_IDLE;
            // 透传
            if (mParentVideoListener != null) {
                mParentVideoListener.onVideoFinished(ourBlockId, isReward);
            }
            // isReward selects 22 for a rewarded close and 23 otherwise; onReceive maps them to
            // onAdDismissed with true and false.
            if (mPlatformStatusReceiver != null) {
                // 22：正常关闭，23：提前关闭
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(blockIdLock, isReward ? 22 : 23, platformId));
            }
        }

        @Override
        public void onVideoClicked(final String ourBlockId) {
            // 透传
            if (mParentVideoListener != null) {
                mParentVideoListener.onVideoClicked(ourBlockId);
            }
            if (mPlatformStatusReceiver != null) {
                // 30：点击
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(blockIdLock, 30, platformId));
            }
        }

        @Override
        public void onAdLoaded(final String ourBlockId) {
            // A successful load clears the failure count and pause, so a wrapper in its pause
            // recovers as soon as any load succeeds.
            mPreloadFailureCount = 0;
            mPauseToWaitingTime = 0;
            statusPreload = STATUS_LOAD_COMPLETED;
            // 数据披露
            CheckPlugin.get().reportCache(mVideoPlatform, "就绪");

            // 透传
            if (mParentVideoListener != null) {
                mParentVideoListener.onAdLoaded(ourBlockId);
            }
            // Status 11 carries no block id; onReceive passes the platform id to
            // handleLoadSuccessCallback, which calls the listener only while callbackLock is
            // armed.
            if (mPlatformStatusReceiver != null) {
                // 11：加载成功
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(11, this.platformId));
            }
        }

        @Override
        public void onAdLoadFailed(String ourBlockId, MobgiAdsError errorCode, String errorMsg) {
            // Every failure counts here, including those raised by the strategy for show limits,
            // missing plugins or a destroyed activity, and the wrapper's own refusals during a
            // pause.
            recordLoadFailed();
            statusPreload = STATUS_LOAD_FAILED;
            this.errorCode = errorCode.ordinal();
            this.errorMsg = errorMsg;

            // 数据披露
            CheckPlugin.get().reportCache(mVideoPlatform, "失败", errorMsg);

            // 透传
            if (mParentVideoListener != null) {
                mParentVideoListener.onAdLoadFailed(ourBlockId, errorCode, errorMsg);
            }
            if (mPlatformStatusReceiver != null) {
                // 12：加载失败
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(blockIdLock, 12, this.platformId,
                                errorCode.ordinal(),
                                errorMsg));
            }
        }

        @Override
        public void onPlayFailed(String ourBlockId) {
            // A play failure resets to IDLE rather than FAILED, so onReceive's alive count still
            // includes this wrapper.
            statusPreload = STATUS_IDLE;
            this.errorCode = MobgiAdsError.SHOW_ERROR.ordinal();
            this.errorMsg = "Video play failed.";
            // 透传
            if (mParentVideoListener != null) {
                mParentVideoListener.onPlayFailed(ourBlockId);
            }
            if (mPlatformStatusReceiver != null) {
                // 21：播放失败
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(blockIdLock, 21, platformId));
            }
        }

        @Override
        public void onUnlockPlatform(int reason) {
            // Only this callback emits status 40, which releases the strategy's showing lock and
            // starts the next preload; the reason is forwarded to the parent but not carried in
            // the status.
            LogUtil.d(TAG, "The ad platform is playing or play completed, unlock "
                    + "platform and start next preload.");
            // 透传
            if (mParentVideoListener != null) {
                mParentVideoListener.onUnlockPlatform(reason);
            }
            if (mPlatformStatusReceiver != null) {
                // 40：平台解锁
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(blockIdLock, 40, platformId));
            }
        }

        /**
         * 通知视频开始
         */
        @Override
        public void onLenovoVideoStart(String mgBlockId) {
            // Forwarded only to the parent listener; no status code is emitted for this event.
            if (mParentVideoListener != null) {
                mParentVideoListener.onLenovoVideoStart(mgBlockId);
            }
        }
    }

    /**
     * Builds a JSON object mapping platform name to readiness over both pools, prior first, from
     * wrappers under their limit and ready. A name shared by several wrappers appears once, and
     * with nothing ready the result is "{}".
     */
    public String getReadyPlatformSet() {
        Map<String, Boolean> platformMatrix = new HashMap();
        List<PlatformWrapper> aliveList = new ArrayList<>();
        if (mPriorPlatformPool != null && mPriorPlatformPool.size() > 0) {
            for (PlatformWrapper plfWrapper : mPriorPlatformPool.values()) {
                if (!isOverShowLimit(plfWrapper) && plfWrapper.isReady()) {
                    aliveList.add(plfWrapper);
                }
            }
        }
        // 再取非优先级平台
        if (mGenericPlatformPool != null && mGenericPlatformPool.size() > 0) {
            for (PlatformWrapper plfWrapper : mGenericPlatformPool.values()) {
                if (!isOverShowLimit(plfWrapper) && plfWrapper.isReady()) {
                    aliveList.add(plfWrapper);
                }
            }
        }
        if (!aliveList.isEmpty()) {
            Boolean isContainsKey;
            for (PlatformWrapper plfWrapper : aliveList) {
                isContainsKey = platformMatrix.get(plfWrapper.platformName);
                // Writes when the name is absent or mapped to false, so a true from any wrapper
                // with that name is never overwritten.
                if (isContainsKey == null || !isContainsKey) {
                    platformMatrix.put(plfWrapper.platformName, plfWrapper.isReady());
                }
            }
        }
        return new JSONObject(platformMatrix).toString();
    }

    /**
     * Unlike the ready-list filters, a zero or negative limit counts as unlimited here; the key
     * form follows hasPriority.
     */
    private boolean isOverShowLimit(PlatformWrapper p) {
        return p.frequencyLimit > 0
                && ShowLimitHelper.getShowLimit(getShowLimitKey(p.platformName, p.hasPriority)).getImpression() >=
                p.frequencyLimit;
    }

    /*-----------------------------------------------从外部传来的SDK初始化动作------------------------------------------*/

    @Deprecated
    public synchronized void init(final Activity activity, final IMobgiAdsListener adsListener) {
        // Both init overloads run handler setup, re-arm callbackLock so the next ready platform
        // produces one success callback, store the activity weakly, then preload. Event 15 is sent
        // only on the first init, tracked by isInitInvoked, which nothing here clears.
        LogUtil.i(TAG, "Video ads platform List : " + mVideoAdPlatformList);
        initHandler();

        // 允许首次回调
        callbackLock.set(true);
        // 更新上下文
        updateCurrentActivity(activity);
        if (adsListener instanceof IMobgiAdsLenovoListener) {
            mUserAdsLenovoListener = (IMobgiAdsLenovoListener) adsListener;
        } else {
            mUserAdsListener = adsListener;
        }
        // 数据披露(首次上报)
        if (!isInitInvoked) {
            reportEvent("15", "");
        }

        // 提前拉取
        preloadAllBlock();

        // 初始化完成，不会被重置
        if (!isInitInvoked) {
            isInitInvoked = true;
        }

    }

    private void initHandler() {
        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper());
        }
    }

    public synchronized void init(final Activity activity, final MobgiVideoAd.AdListener adsListener) {
        // Same sequence as the deprecated overload, but the listener goes to mUserAdListener and
        // the two legacy fields keep whatever they held.
        LogUtil.i(TAG, "Video ads platform List : " + mVideoAdPlatformList);
        initHandler();
        // 允许首次回调
        callbackLock.set(true);
        // 更新上下文
        updateCurrentActivity(activity);
        mUserAdListener = adsListener;
        // 数据披露(首次上报)
        if (!isInitInvoked) {
            reportEvent("15", "");
        }

        // 提前拉取
        preloadAllBlock();

        // 初始化完成，不会被重置
        if (!isInitInvoked) {
            isInitInvoked = true;
        }

    }

    /**
     * Set by the first init; onMessageReceived ignores network changes until then.
     */
    private volatile boolean isInitInvoked = false;
    /**
     * Armed by init and by each show lock, and cleared by the first success callback, so later
     * successes stay silent until re-armed. Failure callbacks only read it, so several failures
     * can be reported while armed.
     */
    private AtomicBoolean callbackLock = new AtomicBoolean(true);

    private synchronized void handleLoadFailureCallback(int errorCode, String errorMsg) {
        if (callbackLock.get()) {
            LogUtil.d(TAG, "New failure callback : errorCode = " + errorCode + ", errorMsg=" + errorMsg);
            if (mUserAdListener != null) {
                mUserAdListener.onAdLoadFailed(errorCode, errorMsg);
            }
        }
    }

    /**
     * Check and clear run under this object's lock, so concurrent successes yield at most one
     * onAdLoaded per arming.
     */
    private synchronized void handleLoadSuccessCallback(String platformName) {
        if (callbackLock.get()) {
            callbackLock.set(false);
            LogUtil.d(TAG, "New success callback : " + platformName);
            if (mUserAdListener != null) {
                mUserAdListener.onAdLoaded();
            }
        }
    }

    /**
     * The generic list is built only when no prior wrapper is ready, with event reporting on.
     */
    private boolean isPlatformReady(String mgBlockId) {
        boolean isReady;
        if (getReadyPriorPlatform().isEmpty()) {
            isReady = !getReadyGenericPlatforms(mgBlockId, true).isEmpty();
        } else {
            isReady = true;
        }
        return isReady;
    }

    private static final class Inner {
        private static final VideoAdStrategy instance = new VideoAdStrategy();
    }

    /*
     * 记录各广告位最近一次 isReady 的结果
     */
    private Map<String, Boolean> mBlockReadyMap = Collections.synchronizedMap(
            new HashMap<String, Boolean>(1));

    /**
     * Returns false when the context is null, the network is down, config has not arrived, the
     * block's impression limit is reached or its probability check fails; only when those pass and
     * no wrapper is ready does it start preloadAllBlock. Every path past the context check records
     * the result in mBlockReadyMap for show().
     */
    public boolean isReady(String mgBlockId) {
        boolean isReady = false;
        if (ClientProperties.sApplicationContext == null) {
            Log.e("tag_mobgi", "Unknown error: The global context is null.");
            return isReady;
        }
        if (!NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
            Log.w("tag_mobgi", "Network disconnect!");
        } else {
            if (mConfigContainer == null) {
                Log.w("tag_mobgi", "The initialization of video ads module has not be completed!");
            } else {
                // 检测mgBlockId的展示次数上限
                boolean withinLimit = VideoAdProcessor.getInstance().impressionLimitNew(mgBlockId);
                if (!withinLimit) {
                    Log.w("tag_mobgi", "This block's impressions is out of limits.");
                } else {
                    // 检测mgBlockId的概率检测是否通过
                    boolean isPass = VideoAdProcessor.getInstance().judgeBlockIsAllowNew(mgBlockId);
                    if (isPass) {
                        isReady = isPlatformReady(mgBlockId);
                        if (!isReady) {
                            preloadAllBlock();
                        }

                    } else {
                        Log.w("tag_mobgi", "The block probability check does not pass.");
                    }
                }
            }
        }
        mBlockReadyMap.put(mgBlockId, isReady);
        LogUtil.d(TAG, "[IS_READY] Is the block(" + mgBlockId + ") ready? " + isReady);
        return isReady;
    }

    /**
     * Written only by show(), when a call passes the 2-second check.
     */
    private long lastShowingTime = 0; // 最近一次广告展示时间，用于防止用户狂按屏幕

    public void show(Activity activity, final String mgBlockId) {

        // A show within 2000 ms of the last accepted one returns with no listener callback. The
        // time is recorded before the network and readiness checks, so a show that then fails also
        // starts the window.
        if (System.currentTimeMillis() - lastShowingTime <= THRESHOLD_TIME_WRONG_TOUCH) {
            return;
        }
        lastShowingTime = System.currentTimeMillis();

        // Network loss goes to every listener that is set: the two deprecated-init fields get
        // ERROR dismissals and the new listener onAdError with 3002, the code notifyNoNetwork
        // uses.
        if (!NetworkUtil.isConnected(activity)) {
            Log.e("tag_mobgi", "Network disconnect!");

            if (mUserAdsListener != null) {
                mUserAdsListener.onAdsDismissed(mgBlockId, MobgiAds.FinishState.ERROR);
            }

            if (mUserAdsLenovoListener != null) {
                mUserAdsLenovoListener.onAdsDismissed(mgBlockId, MobgiAds.FinishState.ERROR);
            }

            if (mUserAdListener != null) {
                mUserAdListener.onAdError(mgBlockId, 3002,
                        "Network disconnect");
            }
            return;
        }

        // A missing or false entry means isReady was not called, or returned false, since the last
        // show; isReady then runs here, including its preload when nothing is ready.
        if (!mBlockReadyMap.containsKey(mgBlockId) || !mBlockReadyMap.get(mgBlockId)) {
            LogUtil.w(TAG, "We strongly recommend calling the isReady method first!");
            if (!isReady(mgBlockId)) {
                Log.e("tag_mobgi", "The video ads have not been cached.");

                if (mUserAdsListener != null) {
                    mUserAdsListener.onAdsDismissed(mgBlockId, MobgiAds.FinishState.ERROR);
                }

                if (mUserAdsLenovoListener != null) {
                    mUserAdsLenovoListener.onAdsDismissed(mgBlockId, MobgiAds.FinishState.ERROR);
                }

                if (mUserAdListener != null) {
                    mUserAdListener.onAdError(mgBlockId, -1,
                            "Unknown error!");
                }
                return;
            }
        }
        // 获取合适的视频平台，如果没有返回为null，该逻辑同isReady中保证一致
        final PlatformWrapper pw = choosePlatform(mgBlockId);
        // choosePlatform can return null even after isReady returned true, for example when
        // readiness changed in between or the generic draw yields nothing, so the else branch
        // reports an error.
        if (pw != null) {
            // 锁定选中的平台
            lockShowingPlatform(mgBlockId, pw);
            updateCurrentActivity(activity); // 更新上下文
            LifecycleManager.get().registerVideoActivity(activity); // 注册视频页面生命周期
            // UI操作执行在主线程
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Runs later on the main thread; the wrapper is already locked, so its
                    // callbacks carry this block id.
                    pw.showAd(activity, mgBlockId);
                }
            });
        } else {
            Log.e("tag_mobgi", "Unknown error: no platform to show.");
            if (mUserAdsListener != null) {
                mUserAdsListener.onAdsDismissed(mgBlockId, MobgiAds.FinishState.ERROR);
            }

            if (mUserAdsLenovoListener != null) {
                mUserAdsLenovoListener.onAdsDismissed(mgBlockId, MobgiAds.FinishState.ERROR);
            }

            if (mUserAdListener != null) {
                mUserAdListener.onAdError(mgBlockId, -1, "Unknown error!");
            }
        }

        // 无论有没有有效的平台去展示，都使状态复位
        mBlockReadyMap.put(mgBlockId, false);
    }

    /**
     * Ties the wrapper to the block, records it as showing and re-arms callbackLock, so the first
     * ready platform after this show produces a fresh onAdLoaded. One wrapper is tracked; a second
     * lock replaces the reference without unlocking the first.
     */
    private synchronized void lockShowingPlatform(String mgBlockId, PlatformWrapper pw) {
        pw.lock(mgBlockId);
        mShowingPlatform = pw;
        callbackLock.set(true);
    }

    /**
     * Reached from status 40; with no showing wrapper it does nothing.
     */
    private synchronized void unlockShowingPlatform() {
        if (mShowingPlatform != null) {
            mShowingPlatform.unlock();
            mShowingPlatform = null;
        }
    }

    private PlatformWrapper mShowingPlatform;

    /**
     * Any wrapper other than the showing one that has a platform and is ready counts, so the ad
     * being played is not announced as a new ready ad. Impression limits are not checked here.
     */
    private boolean hasReadyPlatform() {
        boolean isHas = false;
        PlatformWrapper plfWrapper;
        if (mPriorPlatformPool.size() > 0) {
            for (Map.Entry<String, PlatformWrapper> entry : mPriorPlatformPool.entrySet()) {
                plfWrapper = entry.getValue();
                // 非正在展示平台、实例不为空且是就绪状态
                if ((mShowingPlatform == null || !mShowingPlatform.platformId.equals(plfWrapper.platformId)) &&
                        plfWrapper.mVideoPlatform != null && plfWrapper.isReady()) {
                    isHas = true;
                    break;
                }
            }
        }
        if (!isHas && mGenericPlatformPool.size() > 0) {
            for (Map.Entry<String, PlatformWrapper> entry : mGenericPlatformPool.entrySet()) {
                plfWrapper = entry.getValue();
                // 非正在展示平台、实例不为空且是就绪状态
                if ((mShowingPlatform == null || !mShowingPlatform.platformId.equals(plfWrapper.platformId))
                        && plfWrapper.mVideoPlatform != null && plfWrapper.isReady()) {
                    isHas = true;
                    break;
                }
            }
        }

        return isHas;
    }

    private PriorityComparator mPriorityComparator = new PriorityComparator();

    /*
     * 优先级平台按 index 升序排列，index 越小越靠前。
     * 非优先级平台不参与排序。
     */
    static class PriorityComparator implements Comparator<PlatformWrapper> {
        @Override
        public int compare(PlatformWrapper boxA, PlatformWrapper boxB) {
            // Same object or equal index gives 0, so the stable sort keeps config order; otherwise
            // lower index sorts first, e.g. indexes 3, 1, 2 become 1, 2, 3.
            if (boxA == null || boxB == null || boxA.equals(boxB) || boxA.index == boxB.index) {
                return 0;
            }
            return boxA.index > boxB.index ? 1 : -1;
        }
    }

    /**
     * Taken from VideoFactory when the singleton is built; init only logs it.
     */
    private String mVideoAdPlatformList = VideoFactory.getInstance().getPlatformList();
    /**
     * Keyed by the name-plus-block-id key; LinkedHashMap keeps config order for iteration and sort
     * ties, and the synchronized wrapper covers single operations. initializePlatformPoll adds
     * entries, nothing here removes them, and for a repeated key the first config entry stays.
     */
    private Map<String, PlatformWrapper> mPriorPlatformPool = Collections
            .synchronizedMap(
                    new LinkedHashMap<String, PlatformWrapper>(1));
    private Map<String, PlatformWrapper> mGenericPlatformPool = Collections
            .synchronizedMap(
                    new LinkedHashMap<String, PlatformWrapper>(4));
    /**
     * Set by the first valid config in preloadAllBlock; isReady treats null as not initialized.
     */
    private ConfigContainer mConfigContainer;
    /**
     * Weak so the strategy does not keep an activity alive; replaced by init and by each show.
     */
    private WeakReference<Activity> mCurrActivityWr; // 当前页面

    /**
     * Connected plus a non-zero network-type setting passes; with setting 0 only Wi-Fi passes.
     * Otherwise each listener is told of the mismatch (3003) or missing network (3002) before
     * false is returned.
     */
    private boolean isNetworkSupported(GlobalConfig gc) {
        // 检测网络连接是否打开
        if (NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
            // 网络类型设置不为0时不限制网络类型
            if (gc.getSupportNetworkType() != 0) {
                return true;
            }
            // 否则仅允许WIFI
            if (NetworkUtil.getNetworkType(ClientProperties.sApplicationContext)
                    == NetworkUtil.NetworkType.NETWORK_WIFI) {
                return true;
            } else {
                Log.e("tag_mobgi", "Network type mismatch.");
                notifyNetworkMismatch();
            }

        } else {
            Log.e("tag_mobgi", "Network disconnect!");
            notifyNoNetwork();
        }

        return false;
    }

    /**
     * Restarts preloading on a connectivity broadcast that finds the network connected, but only
     * after both the SDK and this module's init have run.
     */
    public void onMessageReceived(String action) {
        if (!MobgiAds.isSdkReady()) {
            LogUtil.d(TAG, "MobgiAds onMessageReceived is not initialized");
            return;
        }

        if (!isInitInvoked) {
            LogUtil.d(TAG, "MobgiVideoAd onMessageReceived is not initialized");
            return;
        }

        if (action != null) {
            // 网络状态变化，重新触发一次配置拉取，避免播放问题
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 检测网络状态
                if (NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
                    preloadAllBlock();
                }
            }
        } else {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }

    }


    @Override
    public synchronized void onReceive(final PlatformStatus status) {
        // Turns wrapper status codes into calls on the new listener; being synchronized, it does
        // not interleave with the load callbacks or the showing-lock changes.
        LogUtil.d(TAG, "New callback: EventId=" + status.getStatus());
        switch (status.getStatus()) {
            case 11:
                // 某个第三方平台加载成功
                LogUtil.i("视频广告加载成功：" + status.getPlatformId());
                // Passes the platform id, which the helper only logs.
                handleLoadSuccessCallback(status.getPlatformId());
                break;

            case 12:
                LogUtil.w("视频广告加载失败：" + status.getPlatformId());
                // 某个第三方平台加载失败
                // 若优先级和一般平台都没有待展示的平台则回调给用户失败
                int alivePlatformCount = 0;
                // A wrapper is alive unless it FAILED or timed out, so IDLE, recent LOADING and
                // COMPLETED all count. Example: two prior wrappers failed and one generic still
                // loading gives 1, so nothing is sent; once that one fails, the count is 0 and
                // 1001 "No AD ready" goes out.
                for (PlatformWrapper pw : mPriorPlatformPool.values()) {
                    // 统计既未加载失败也未加载超时的平台
                    if (pw.statusPreload != PlatformWrapper.STATUS_LOAD_FAILED && !pw.isTimeout()) {
                        alivePlatformCount += 1;
                    }
                }
                for (PlatformWrapper pw : mGenericPlatformPool.values()) {
                    if (pw.statusPreload != PlatformWrapper.STATUS_LOAD_FAILED && !pw.isTimeout()) {
                        alivePlatformCount += 1;
                    }
                }
                if (alivePlatformCount == 0) {
                    handleLoadFailureCallback(1001,
                            "No AD ready.");
                }
                break;

            case 30:
                // 透传
                LogUtil.e("点击视频成功：" + status.getPlatformId());
                if (mUserAdListener != null) {
                    mUserAdListener.onAdClicked(status.getBlockId());
                }
                break;

            case 20:
                LogUtil.e("视频广告开始播放：" + status.getPlatformId());
                if (mUserAdListener != null) {
                    mUserAdListener.onAdDisplayed(status.getBlockId());
                }
                break;
            // Status 40 from onUnlockPlatform: the showing wrapper is released and a new config
            // fetch and preload begins to replace the ad just used.
            case 40:
                // 平台解锁后重新预加载
                unlockShowingPlatform();
                preloadAllBlock();
                break;
            case 21:
                LogUtil.e("视频广告播放失败：" + status.getPlatformId());
                if (mUserAdListener != null) {
                    mUserAdListener.onAdError(status.getBlockId(),
                            status.getErrorCode(), status.getErrorMsg());
                }
                break;

            case 23:
                LogUtil.e("视频广告提前关闭，无奖励：" + status.getPlatformId());
                if (mUserAdListener != null) {
                    mUserAdListener.onAdDismissed(status.getBlockId(), false);
                }
                break;
            case 22:
                LogUtil.e("视频广告正常关闭，发放奖励：" + status.getPlatformId());
                if (mUserAdListener != null) {
                    mUserAdListener.onAdDismissed(status.getBlockId(), true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * These overrides receive the wrappers' forwarded callbacks and translate them for the two
     * deprecated-init listeners; the new listener is served through onReceive.
     */
    @Override
    public synchronized void onAdLoadFailed(String ourBlockId, MobgiAdsError error, String errorMsg) {
        LogUtil.d(TAG, "onAdLoadFailed: ourBlockId=" + ourBlockId + ", error=" + error + ", message=" + errorMsg);
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsFailure(ourBlockId, error, errorMsg);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsFailure(ourBlockId, error, errorMsg);
        }
    }

    @Override
    public synchronized void onAdLoaded(String ourBlockId) {
        LogUtil.d(TAG, "onAdLoaded: ourBlockId=" + ourBlockId);
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsReady(ourBlockId);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsReady(ourBlockId);
        }
    }

    @Override
    public synchronized void onLenovoVideoStart(String ourBlockId) {
        LogUtil.d(TAG, "onLenovoVideoStart: ourBlockId=" + ourBlockId);
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onLenovoStart(ourBlockId);
        }
    }

    @Override
    public synchronized void onPlayFailed(String ourBlockId) {
        LogUtil.e(TAG, "onPlayFailed: ourBlockId=" + ourBlockId);
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsDismissed(ourBlockId, MobgiAds.FinishState.ERROR);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsDismissed(ourBlockId, MobgiAds.FinishState.ERROR);
        }
    }

    /**
     * Unlocking is handled through status 40 in onReceive, so nothing is forwarded here.
     */
    @Override
    public void onUnlockPlatform(int reason) {
    }

    @Override
    public synchronized void onVideoClicked(String ourBlockId) {
        LogUtil.d(TAG, "onVideoClicked: ourBlockId=" + ourBlockId);
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsClick(ourBlockId);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsClick(ourBlockId);
        }
    }

    @Override
    public synchronized void onVideoFinished(String ourBlockId, boolean isReward) {
        LogUtil.d(TAG, "onVideoFinished: ourBlockId=" + ourBlockId + ", reward=" + isReward);
        // The deprecated-init listeners learn the reward result as COMPLETED when rewarded and
        // SKIPPED otherwise.
        MobgiAds.FinishState state = isReward ? MobgiAds.FinishState.COMPLETED : MobgiAds.FinishState.SKIPPED;
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsDismissed(ourBlockId, state);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsDismissed(ourBlockId, state);
        }
    }

    @Override
    public synchronized void onVideoStarted(String ourBlockId, String platformName) {
        LogUtil.d(TAG, "onVideoStarted: ourBlockId=" + ourBlockId + ", platform=" + platformName);
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsPresent(ourBlockId);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsPresent(ourBlockId);
        }
    }

    /**
     * Config problems reach the two deprecated-init listeners as CONFIG_ERROR and the new listener
     * with the given code, e.g. 5001 for an invalid config or 2004 when no platform is available.
     */
    private void notifyConfigInvalidError(int errorCode, String errorMsg) {
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsFailure("", MobgiAdsError.CONFIG_ERROR, errorMsg);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsFailure("", MobgiAdsError.CONFIG_ERROR, errorMsg);
        }
        handleLoadFailureCallback(errorCode, errorMsg);
    }

    private void notifyNoNetwork() {
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsFailure("", MobgiAdsError.NETWORK_ERROR, "Network disconnect");
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsFailure("", MobgiAdsError.NETWORK_ERROR, "Network disconnect");
        }
        handleLoadFailureCallback(3002, "Network disconnect");
    }

    private void notifyNetworkMismatch() {
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsFailure("", MobgiAdsError.NETWORK_TYPE_NO_MATCH, "Network type mismatch.");
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsFailure("", MobgiAdsError.NETWORK_TYPE_NO_MATCH, "Network type mismatch.");
        }
        handleLoadFailureCallback(3003, "Network type mismatch.");
    }

    /**
     * Clears the old weak reference before replacing it; the activity object itself is untouched.
     */
    private void updateCurrentActivity(Activity currActivity) {
        if (mCurrActivityWr != null) {
            mCurrActivityWr.clear();
        }
        mCurrActivityWr = new WeakReference<>(currActivity);
    }

    /**
     * 拉取配置并预加载所有广告位
     */
    private synchronized void preloadAllBlock() {
        // 拉取策略信息后初始化video平台
        VideoAdProcessor.getInstance().loadConfig(new RequestCallback() {
            @Override
            public void onComplete(Object... objects) {
                // Once a config has produced pools, later fetches only re-run
                // scheduleBlockPreload, so the pools and the stored container come from the first
                // successful config even when a newer one arrives.
                if (mConfigContainer != null && isPrimedConfigOk) {
                    scheduleBlockPreload();
                    return;
                }
                // 获取配置容器
                if (objects[0] instanceof ConfigContainer) {
                    mConfigContainer = (ConfigContainer) objects[0];
                } else {
                    // Any first result that is not a ConfigContainer is reported as 5001 and stops
                    // here.
                    onError(5001, "Invalid config.");
                    return;
                }

                // 初始化平台池，失败就不往下执行了
                isPrimedConfigOk = initializePlatformPoll();
                // isPrimedConfigOk stays false only when the config lists no supplier entries, so
                // the next fetch retries pool creation with its new container.
                if (isPrimedConfigOk) {
                    scheduleBlockPreload();
                } else {
                    Log.w("tag_mobgi", "No available platform.");
                    onError(2004, "No available platform.");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                notifyConfigInvalidError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Together with mConfigContainer it guards pool creation; this class never resets it.
     */
    private boolean isPrimedConfigOk = false;

    /**
     * Returns "" when global config is null or JSON building fails; downloadAdResource passes
     * whichever string results to the platform.
     */
    private String createYsGlobalConfigString(String appSecret) {
        GlobalConfig globalConfig = mConfigContainer.getGlobalConfig();
        if (globalConfig != null) {
            JSONObject jo;
            try {
                jo = new JSONObject();
                jo.put("appSecret", appSecret);
                // 视频广告展示总时长
                jo.put("time", globalConfig.getTemplateShowTime());
                // 模板地址
                jo.put("htmlUrl", globalConfig.getTemplateUrl());
                return jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.e(TAG, "The third-party video platform is XXX_YS, but global config is "
                    + "null.");
        }
        return "";
    }

    /**
     * 根据配置创建平台池
     *
     * @return 是否有可用的平台配置
     */
    private boolean initializePlatformPoll() {
        // Gathers prior and generic supplier entries from every block config. It returns false
        // only when there are no blocks or no entries; entries skipped below for an empty name or
        // app key still leave the result true, even if no wrapper was added.
        List<AppBlockConfig> confList = mConfigContainer.getAllBlockConfigs();
        if (confList.isEmpty()) {
            return false;
        }
        List<SupplierBlockInfo> sbcList = new ArrayList<>();
        List<SupplierBlockInfo> temp;
        for (AppBlockConfig abc : confList) {
            temp = abc.getPriorBlockList();
            if (temp != null && temp.size() > 0) {
                sbcList.addAll(temp);
            }
            temp = abc.getGenericBlockList();
            if (temp != null && temp.size() > 0) {
                sbcList.addAll(temp);
            }
        }
        if (sbcList.isEmpty()) {
            return false;
        }
        String supplierName, uniqueKey;
        for (SupplierBlockInfo sbc : sbcList) {
            supplierName = sbc.getSupplierName();
            // Same scheme as the wrapper's platformId, so a supplier reused across blocks with the
            // same third-party block id maps to one wrapper and the first entry wins.
            uniqueKey = Utils.generateUniquePlatformKey(supplierName, sbc.getBlockId());

            if (TextUtils.isEmpty(supplierName) || TextUtils.isEmpty(sbc.getAppKey())) {
                LogUtil.w(TAG, "Can not find the platform " + supplierName + "'s ad info.");
                continue;
            }
            PlatformWrapper pb = new PlatformWrapper(sbc);
            pb.setAdsVersion(sbc.getAdsVersion());
            // The strategy receives both the forwarded callbacks and the status events from every
            // wrapper.
            pb.setVideoListener(this);
            pb.setResultReceiver(this);

            // isPrior picks the pool; a key can exist in both pools when a supplier is prior in
            // one block and generic in another.
            if (sbc.isPrior()) {
                if (mPriorPlatformPool.containsKey(uniqueKey)) {
                    continue;
                }
                mPriorPlatformPool.put(uniqueKey, pb);
            } else {
                if (mGenericPlatformPool.containsKey(uniqueKey)) {
                    continue;
                }
                mGenericPlatformPool.put(uniqueKey, pb);
            }
        }
        return true;
    }

    /**
     * Does nothing; pools, listeners and the activity reference are kept.
     */
    public void release() {
    }
}
