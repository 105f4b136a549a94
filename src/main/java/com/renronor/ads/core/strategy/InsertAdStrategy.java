/*
 * Runs interstitial ads as a process-wide singleton: it fetches the aggregated ad config, builds
 * per-block tables of priority and generic platform wrappers, preloads one wrapper per platform
 * id, and at show time picks a ready wrapper (the lowest priority level first, otherwise a
 * weighted random generic one). statusLoadConfig gates the whole flow: preloading, isReady and
 * showAd act only once it reaches COMPLETED. Each wrapper turns its plugin's callbacks into
 * PlatformStatus event codes (11 ready, 12 failed, 20 shown, 21 show error, 22/23 closed, 30
 * click), which onReceive turns into load and interaction listener calls. A per-block callback
 * lock allows one onAdLoaded per show cycle.
 */
package com.renronor.ads.core.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.renronor.ads.MobgiAds;
import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.MobgiInterstitialAd;
import com.renronor.ads.ads.checker.CheckPlugin;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.GlobalConfig;
import com.renronor.ads.adutil.parser.ThirdPartyAppInfo;
import com.renronor.ads.adutil.parser.ThirdPartyBlockInfo;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.NetworkUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.app.LifecycleManager;
import com.renronor.ads.core.config.AdConfigManager;
import com.renronor.ads.core.config.InterstitialConfigManager;
import com.renronor.ads.core.factory.InterstitialFactory;
import com.renronor.ads.core.helper.ShowLimitHelper;
import com.renronor.ads.listener.InterstitialAdEventListener;
import com.renronor.ads.platform.core.Utils;
import com.renronor.ads.platform.interstitial.BaseInsertPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The strategy of insert ad loading and displaying.
 */

public final class InsertAdStrategy implements RequestCallback, PlatformStatusReceiver {

    private static final String TAG = "MobgiAds_InsertAdStrategy";
    /**
     * Minimum gap in milliseconds between accepted showAd calls; a call within 2000 ms of the
     * previous accepted one returns silently, with no callback.
     */
    private static final long THRESHOLD_TIME_WRONG_TOUCH = 2000;
    /**
     * Config load states held in statusLoadConfig; only the COMPLETED value lets preloading,
     * isReady and showAd go ahead, and IDLE or FAILED make preloadAllBlock fetch the config again.
     */
    private static final int STATUS_CODE_IDLE = 0;
    private static final int STATUS_CODE_CONFIG_LOADING = 11;
    private static final int STATUS_CODE_CONFIG_LOAD_COMPLETED = 12;
    private static final int STATUS_CODE_CONFIG_LOAD_FAILED = 13;

    /**
     * Set by lockShowingPlatform when a show is started, and cleared on a show error or close
     * event.
     */
    private PlatformWrapper mShowingPlatform;
    private PriorityComparator mPriorityComparator;
    /**
     * Stays null until onComplete receives the config processor, which is why every config check
     * tests it for null first.
     */
    private InterstitialConfigManager mInsertConfigManager;

    /**
     * Cached null check on mAdLoadListener, kept in step with it by setAdLoadListener.
     */
    private boolean hasLoadListener;
    /**
     * Platform list taken from the factory once, in the constructor, and sent with each config
     * sync request.
     */
    private String mInsertAdsList;
    /**
     * Volatile because isReady and showAd read it without the lock, while setLoadConfigStatus
     * writes it under synchronization.
     */
    private volatile int statusLoadConfig = STATUS_CODE_IDLE;
    /**
     * Time of the last accepted showAd call; it drives the double-tap threshold check.
     */
    private long lastShowingTime = 0;

    /**
     * 每个广告位的加载回调锁：为 true 时才回调加载成功，回调后置为 false，调用 show 后重新置为 true。
     * 每个广告位都有一个锁，即blockCallbackLockMap的Value
     */
    private HashMap<String, AtomicBoolean> blockCallbackLockMap = new HashMap<>();
    /**
     * Last isReady result for each block, written only when the platform readiness check actually
     * ran; showAd skips its own readiness check while the entry is true.
     */
    private HashMap<String, Boolean> hashMap = new HashMap<>();
    /**
     * 不同广告位的各广告平台之间的映射表
     * key是广告位，Value是广告平台ID集合
     */
    private HashMap<String, HashSet<String>> mBlockPlatformTable;
    /**
     * Priority and generic wrappers, keyed by the unique key built from platform name and
     * third-party block id; the same key can exist in both pools, and findPlatformById returns
     * both.
     */
    private HashMap<String, PlatformWrapper> mPriorPlatformPool;
    private HashMap<String, PlatformWrapper> mGenericPlatformPool;

    /**
     * Held weakly so the singleton does not keep a finished Activity alive; init and showAd
     * replace it.
     */
    private WeakReference<Activity> mCurrentActivityWr;
    private MobgiInterstitialAd.AdLoadListener mAdLoadListener;
    /**
     * Listener stored per block by showAd; the event dispatch in onReceive uses
     * mAdInteractionListener instead, which is the listener from the latest showAd call, whatever
     * block the event is for.
     */
    private HashMap<String, MobgiInterstitialAd.AdInteractionListener> mUserInteractionListenerMap;
    private MobgiInterstitialAd.AdInteractionListener mAdInteractionListener;

    /**
     * Main-looper handler, so platform show calls run on the UI thread even when showAd is called
     * from another thread.
     */
    private Handler mUIHandler;
    /**
     * Becomes true on the first init; it makes event "15" report only once and lets
     * onMessageReceived act.
     */
    private boolean isInitInvoked;

    /**
     * Holder idiom: the JVM builds INSTANCE lazily and in a thread-safe way on the first call to
     * get().
     */
    private static class Inner {
        private static final InsertAdStrategy INSTANCE = new InsertAdStrategy();
    }

    public static InsertAdStrategy get() {
        return Inner.INSTANCE;
    }

    private InsertAdStrategy() {
        mInsertAdsList = InterstitialFactory.getInstance().getPlatformList();
        mPriorityComparator = new PriorityComparator();
        mBlockPlatformTable = new LinkedHashMap<>();
        mPriorPlatformPool = new LinkedHashMap<>();
        mGenericPlatformPool = new LinkedHashMap<>();
        mUserInteractionListenerMap = new HashMap<>();
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Null-safe relay of a show error to the caller's listener.
     */
    private void callbackShowError(MobgiInterstitialAd.AdInteractionListener adListener, int errorCode, String errorMsg) {
        if (adListener != null) {
            adListener.onAdError(errorCode, errorMsg);
        }
    }

    /**
     * Builds the key for the show-count store; the priority and generic entries of one platform
     * are counted apart, e.g. a platform "X" uses "interstitialX" when generic and
     * "interstitialXpriorit" when priority.
     */
    private static String getShowLimitKey(String platformName, boolean hasPriority) {
        return hasPriority
                ? "interstitial" + platformName + "priorit"
                : "interstitial" + platformName;
    }

    /**
     * Returns the first ready priority wrapper after sorting by priorityLevel, and otherwise a
     * weighted random ready generic wrapper; null when neither exists or the block is unknown.
     * Show limits are not checked here; isReady checks them through hasReadyPlatform.
     */
    private PlatformWrapper choosePlatform(String blockId) {
        HashSet<String> platformIdSet = mBlockPlatformTable.get(blockId);
        List<PlatformWrapper> readyPriorPlatforms = getReadyPriorPlatform(platformIdSet);
        if (!readyPriorPlatforms.isEmpty()) {
            return readyPriorPlatforms.get(0);
        } else {
            List<PlatformWrapper> availableGenericPlatforms = getReadyGenericPlatforms(platformIdSet);
            return pickGenericPlatform(blockId, availableGenericPlatforms);
        }
    }

    /**
     * Builds the JSON app config (secret, template show time, template URL) from the global
     * config; returns an empty string when the global config is missing or JSON building fails.
     */
    private String createYsGlobalConfigString(String appSecret) {
        GlobalConfig globalConfig = mInsertConfigManager.getGlobalConfig();
        if (globalConfig != null) {
            try {
                JSONObject jsonMapping = new JSONObject();
                jsonMapping.put("appSecret", appSecret);
                jsonMapping.put("time", globalConfig.getTemplateShowTime());
                jsonMapping.put("htmlUrl", globalConfig.getTemplateUrl());
                return jsonMapping.toString();

            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

        } else {
            LogUtil.e(TAG, "[PRELOAD] The third-party insert ads platform is xxx_YS, but global config is null.");
            return "";
        }
    }

    /**
     * Returns zero, one or two wrappers for a key, with the priority pool's entry first.
     */
    private List<PlatformWrapper> findPlatformById(String uniquePlatformId) {
        List<PlatformWrapper> platformWrapperList = new ArrayList<>();
        //先查优先广告平台池是否有
        PlatformWrapper priPlatformWrapper = mPriorPlatformPool.get(uniquePlatformId);
        if (priPlatformWrapper != null) {
            platformWrapperList.add(priPlatformWrapper);
        }
        //查询普通广告平台池是否有
        PlatformWrapper platformWrapper = mGenericPlatformPool.get(uniquePlatformId);
        if (platformWrapper != null) {
            platformWrapperList.add(platformWrapper);
        }
        return platformWrapperList;
    }

    /**
     * The early return is the immutable Collections.emptyList, so callers must not add to the
     * result; getReadyPlatformSet replaces it before adding.
     */
    private List<PlatformWrapper> getReadyGenericPlatforms(HashSet<String> platformIdSet) {
        List<PlatformWrapper> readyPlatforms = new ArrayList<>();
        if (platformIdSet == null || platformIdSet.size() <= 0) {
            return Collections.emptyList();
        }
        for (String generalPlatformId : platformIdSet) {
            PlatformWrapper platformWrapper = mGenericPlatformPool.get(generalPlatformId);
            // isReady also rewrites the wrapper's statusPreload as a side effect.
            if (platformWrapper != null && !platformWrapper.hasPriority && platformWrapper.isReady()) {
                readyPlatforms.add(platformWrapper);
            }
        }
        return readyPlatforms;
    }

    /**
     * The result is sorted by priorityLevel, ascending, so index 0 is the one choosePlatform
     * shows.
     */
    private List<PlatformWrapper> getReadyPriorPlatform(HashSet<String> platformIdSet) {
        List<PlatformWrapper> readyPlatforms = new ArrayList<>();
        if (platformIdSet == null || platformIdSet.size() <= 0) {
            return Collections.emptyList();
        }
        for (String priorPlatformId : platformIdSet) {
            PlatformWrapper platformWrapper = mPriorPlatformPool.get(priorPlatformId);
            if (platformWrapper != null && platformWrapper.hasPriority && platformWrapper.isReady()) {
                readyPlatforms.add(platformWrapper);
            }
        }
        Collections.sort(readyPlatforms, mPriorityComparator);
        return readyPlatforms;
    }

    /**
     * Registers the generic configs of one block. Each key goes into the block's set before
     * validation, so a set can hold keys with no wrapper. A wrapper is made only for the first
     * block that uses a key, and that block's id is stored in it.
     */
    private void handleGenericBlockConfig(String blockName, Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap, List<ThirdPartyBlockInfo.BlockConfig> configs, HashSet<String> renewPlatformIdSet) {

        for (ThirdPartyBlockInfo.BlockConfig config : configs) {
            if (config == null) {
                continue;
            }
            String thirdPartyName = config.getThirdPartyName();
            String uniquePlatformId = Utils.generateUniquePlatformKey(thirdPartyName, config.getThirdBlockId());
            renewPlatformIdSet.add(uniquePlatformId);
            if (mGenericPlatformPool.containsKey(uniquePlatformId)) {
                // 需要使用的服务商在 Impl 池中已存在，就什么也不做，处理下一个
                continue;
            }
            // App info is looked up by third-party name and needs a non-empty name and app key;
            // the app secret may be empty.
            ThirdPartyAppInfo appInfo = thirdPartyAppInfoMap.get(thirdPartyName);
            if (appInfo == null || TextUtils.isEmpty(appInfo.getThirdPartyName()) || TextUtils.isEmpty(appInfo.getThirdPartyAppkey())) {
                LogUtil.w(TAG, "Can not find the platform " + thirdPartyName + "'s ad info.");
                continue;
            }
            String appKey = appInfo.getThirdPartyAppkey();
            String appSecret = appInfo.getThirdPartyAppsecret();
            PlatformWrapper platformWrapper = new PlatformWrapper(blockName, appKey, appSecret, config);
            platformWrapper.setResultReceiver(InsertAdStrategy.this);
            //添加至广告平台池
            mGenericPlatformPool.put(uniquePlatformId, platformWrapper);
        }
    }

    /**
     * Reports a load failure while the block's lock is armed; unlike the ready path it leaves the
     * lock set, so later failures in the same cycle report again.
     */
    private synchronized void handleLoadFailureCallback(String blockId, int errorCode, String errorMsg) {
        AtomicBoolean callbackLock = blockCallbackLockMap.get(blockId);
        if (callbackLock.get() && hasLoadListener) {
            mAdLoadListener.onAdLoadFailed(blockId, errorCode, errorMsg);
        }
    }

    /**
     * Test-and-clear under the instance monitor: only the first ready event after the lock is
     * armed reaches onAdLoaded, and later ones wait until lockShowingPlatform re-arms it.
     */
    private synchronized void handleLoadReadyCallback(String blockId) {
        AtomicBoolean callbackLock = blockCallbackLockMap.get(blockId);
        if (callbackLock.get()) {
            callbackLock.set(false);
            blockCallbackLockMap.put(blockId, callbackLock);

            if (hasLoadListener) {
                mAdLoadListener.onAdLoaded(blockId);
            }
        }
    }

    /**
     * Same as handleGenericBlockConfig, but builds priority wrappers, which carry a priority level
     * and no probability, into the priority pool.
     */
    private void handlePriorBlockConfig(String blockName, Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap, List<ThirdPartyBlockInfo.PriorBlockConfig> prioritConfig, HashSet<String> renewPlatformIdSet) {

        for (ThirdPartyBlockInfo.PriorBlockConfig config : prioritConfig) {
            if (config == null) {
                continue;
            }
            String thirdPartyName = config.getThirdPartyName();
            String uniquePlatformId = Utils.generateUniquePlatformKey(thirdPartyName, config.getThirdPartyBlockId());
            renewPlatformIdSet.add(uniquePlatformId);
            if (mPriorPlatformPool.containsKey(uniquePlatformId)) {
                // 需要使用的服务商在 Impl 池中已存在，就什么也不做，处理下一个
                continue;
            }
            ThirdPartyAppInfo appInfo = thirdPartyAppInfoMap.get(thirdPartyName);
            if (appInfo == null || TextUtils.isEmpty(appInfo.getThirdPartyName()) || TextUtils.isEmpty(appInfo.getThirdPartyAppkey())) {
                LogUtil.w(TAG, "Can not find the platform " + thirdPartyName + "'s ad info.");
                continue;
            }


            String appKey = appInfo.getThirdPartyAppkey();
            String appSecret = appInfo.getThirdPartyAppsecret();
            PlatformWrapper platformWrapper = new PlatformWrapper(blockName, appKey, appSecret, config);
            platformWrapper.setResultReceiver(InsertAdStrategy.this);
            mPriorPlatformPool.put(uniquePlatformId, platformWrapper);
        }
    }

    /**
     * True if any key of the block has a wrapper that is within its show limit and ready. A
     * priority wrapper that is over its limit or not ready falls through to the generic wrapper of
     * the same key.
     */
    private boolean hasReadyPlatform(String blockId) {
        HashSet<String> strings = mBlockPlatformTable.get(blockId);
        if (strings != null && strings.size() > 0) {
            for (String uniqueId : strings) {
                PlatformWrapper priorPlatformWrapper = mPriorPlatformPool.get(uniqueId);
                if (priorPlatformWrapper != null) {
                    if (!isOverShowLimit(priorPlatformWrapper) && priorPlatformWrapper.isReady()) {
                        return true;
                    }
                }
                PlatformWrapper platformWrapper = mGenericPlatformPool.get(uniqueId);
                if (platformWrapper != null) {
                    if (isOverShowLimit(platformWrapper)) {
                        continue;
                    }
                    if (platformWrapper.isReady()) {
                        return true;
                    }
                }
            }
            return false;

        } else {
            Log.e("tag_mobgi", "Block id does not exist or error.");
            return false;
        }
    }

    /**
     * Needs a global config and a connection. A network type other than 0 accepts any connection,
     * while 0 also needs Wi-Fi. Failures notify the load listener with an empty block id (3003
     * wrong type, 3002 disconnected); a missing global config returns false silently.
     */
    private boolean isNetworkSupported() {
        GlobalConfig globalConfig = mInsertConfigManager.getGlobalConfig();
        if (globalConfig != null) {
            if (NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
                // Network type 0 allows only Wi-Fi
                if (globalConfig.getSupportNetworkType() != 0) {
                    return true;
                }
                if (NetworkUtil.NetworkType.NETWORK_WIFI == NetworkUtil.getNetworkType(ClientProperties.sApplicationContext)) {
                    return true;

                } else {
                    LogUtil.w(TAG, "[PRELOAD_ERROR] Network type mismatch.");
                    if (hasLoadListener) {
                        mAdLoadListener.onAdLoadFailed("", 3003, "Network type mismatch.");
                    }
                }

            } else {
                LogUtil.w(TAG, "[PRELOAD_ERROR] No network connection.");
                if (hasLoadListener) {
                    mAdLoadListener.onAdLoadFailed("", 3002, "Network disconnect");
                }
            }
        }
        return false;
    }

    /**
     * A frequencyLimit of 0 or less means no limit. Example: a limit of 3 with 3 recorded
     * impressions is over the limit, and with 2 it is not.
     */
    private boolean isOverShowLimit(PlatformWrapper platformWrapper) {
        if (platformWrapper.frequencyLimit > 0 && ShowLimitHelper.getShowLimit(InsertAdStrategy.getShowLimitKey(platformWrapper.platformName, platformWrapper.hasPriority)).getImpression() >= platformWrapper.frequencyLimit) {
            return true;
        }
        return false;
    }

    /**
     * Status is set to LOADING before the request so that re-entrant preloadAllBlock calls return
     * early; the result comes back through onComplete or onError. The type 2 here matches the
     * processor type read in onComplete.
     */
    private void loadConfig() {
        setLoadConfigStatus(STATUS_CODE_CONFIG_LOADING);
        // 上报01事件
        reportConfigEvent("01");
        AdConfigManager.getInstance().syncAggregationConfig(2, mInsertAdsList, this);
    }

    /**
     * Records the platform being shown and re-arms the block's callback lock, so the next
     * cache-ready event after this show reaches onAdLoaded; a missing lock is created already
     * armed.
     */
    private synchronized void lockShowingPlatform(String blockId, PlatformWrapper platformWrapper) {

        mShowingPlatform = platformWrapper;
        if (blockCallbackLockMap.containsKey(blockId)) {
            AtomicBoolean callbackLock = blockCallbackLockMap.get(blockId);
            callbackLock.set(true);
        } else {
            LogUtil.w(TAG, "No callback lock for block " + blockId + ", please check your code carefully!!");
            blockCallbackLockMap.put(blockId, new AtomicBoolean(true));
        }
    }

    /**
     * A fetch is needed when the state is IDLE or FAILED or when any config part is null or empty;
     * COMPLETED or LOADING with all parts present needs none.
     */
    private boolean needRefreshConfig() {
        return statusLoadConfig == STATUS_CODE_IDLE || statusLoadConfig == STATUS_CODE_CONFIG_LOAD_FAILED || mInsertConfigManager == null || mInsertConfigManager.getAppBlockInfo() == null || mInsertConfigManager.getAppBlockInfo().isEmpty() || mInsertConfigManager.getThirdPartyBlockInfos() == null || mInsertConfigManager.getThirdPartyBlockInfos().isEmpty() || mInsertConfigManager.getThirdPartyAppInfo() == null || mInsertConfigManager.getThirdPartyAppInfo().isEmpty() || mInsertConfigManager.getGlobalConfig() == null;
    }

    /**
     * Weighted pick. Example: rates 0.2, 0.5 and 0.3 give cumulative buckets 20, 70 and 100, and a
     * random 45 in [0, 100) picks the second. A single candidate is returned without drawing. If
     * the rates sum to under 0.01, counter is 0, nextInt throws, and the catch returns null.
     */
    private PlatformWrapper pickGenericPlatform(String blockId, List<PlatformWrapper> availableGenericPlatforms) {
        if (TextUtils.isEmpty(blockId) || availableGenericPlatforms == null || availableGenericPlatforms.isEmpty()) {
            LogUtil.d(TAG, "Block id is empty or ready platform set is empty.");
            return null;
        }
        if (availableGenericPlatforms.size() == 1) {
            return availableGenericPlatforms.get(0);
        } else {
            try {
                int counter = 0;
                int[] probabilityArray = new int[availableGenericPlatforms.size()];
                double total = 0d;
                for (int i = 0; i < availableGenericPlatforms.size(); i++) {
                    PlatformWrapper platformWrapper = availableGenericPlatforms.get(i);
                    total = total + platformWrapper.probability;
                    // Running total scaled to a whole percentage and truncated, e.g. a total of
                    // 0.333 becomes 33.
                    probabilityArray[i] = (int) (100.0 * total);
                    counter = probabilityArray[i];
                }
                LogUtil.d(TAG, "The random seed：" + counter);
                int random = new Random().nextInt(counter);
                LogUtil.d(TAG, "The random value：" + random);

                for (int i = 0; i < probabilityArray.length; i++) {
                    //如果当前随机数小于自定义概率表中的概率，则返回对应的平台
                    if (random < probabilityArray[i]) {
                        return availableGenericPlatforms.get(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Not reached when counter is positive, because random is always below the last cumulative
        // value.
        return null;
    }

    /**
     * Rebuilds the block table and both pools from the loaded config. It returns true and sets
     * COMPLETED only when at least one wrapper was built; every failure path sets FAILED, so the
     * next preloadAllBlock fetches the config again, and tells the load listener 5001.
     */
    private boolean platformDataFiltering() {
        Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap = mInsertConfigManager.getThirdPartyAppInfo();
        if (thirdPartyAppInfoMap == null || thirdPartyAppInfoMap.isEmpty()) {
            LogUtil.i(TAG, "[PRELOAD_ERROR] Config error, no third-party ad info.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasLoadListener) {
                mAdLoadListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
            return false;
        }
        Map<String, ThirdPartyBlockInfo> blockInfoMap = mInsertConfigManager.getThirdPartyBlockInfos();
        if (blockInfoMap == null || blockInfoMap.isEmpty()) {
            LogUtil.e(TAG, "[PRELOAD_ERROR] Config error, no ad block configs.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasLoadListener) {
                mAdLoadListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
            return false;
        }
        // 清空 缓存数据，用于存放每次广告位对应的服务商，以及 各service对应的Impl
        mBlockPlatformTable.clear();
        mPriorPlatformPool.clear();
        mGenericPlatformPool.clear();
        for (String blockId : blockInfoMap.keySet()) {
            ThirdPartyBlockInfo blockInfo = blockInfoMap.get(blockId);
            if (blockInfo == null) {
                LogUtil.w(TAG, "No configs to use for block " + blockId);
                continue;
            }
            // The table was just cleared and the config keys are unique, so this makes a new set
            // for each block.
            HashSet<String> renewPlatformIdSet = mBlockPlatformTable.get(blockId);
            if (renewPlatformIdSet == null) {
                renewPlatformIdSet = new HashSet<>();
            }
            mBlockPlatformTable.put(blockId, renewPlatformIdSet);
            //处理优先广告平台池
            List<ThirdPartyBlockInfo.PriorBlockConfig> prioritConfig = blockInfo.getPrioritConfig();
            if (prioritConfig != null && !prioritConfig.isEmpty()) {
                handlePriorBlockConfig(blockId, thirdPartyAppInfoMap, prioritConfig, renewPlatformIdSet);
            }
            //处理普通平台池
            List<ThirdPartyBlockInfo.BlockConfig> configs = blockInfo.getConfigs();
            if (configs != null && !configs.isEmpty()) {
                handleGenericBlockConfig(blockId, thirdPartyAppInfoMap, configs, renewPlatformIdSet);
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("The all insert ads block size is : ").append(mBlockPlatformTable.size()).append('\n');
        if (mBlockPlatformTable.isEmpty()) {
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasLoadListener) {
                mAdLoadListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
            return false;
        }
        for (String blockId : mBlockPlatformTable.keySet()) {
            HashSet<String> platformIdSet = mBlockPlatformTable.get(blockId);
            stringBuilder.append("The block(").append(blockId).append(") platform config size is : ").append(platformIdSet.size()).append('\n');

            // Locks are created once per block and survive config reloads, keeping their armed or
            // cleared state.
            if (!blockCallbackLockMap.containsKey(blockId)) {
                blockCallbackLockMap.put(blockId, new AtomicBoolean(true));
            }
            // A block with no platform keys is reported as 2004, but the others are still
            // processed.
            if (platformIdSet.isEmpty() && hasLoadListener) {
                mAdLoadListener.onAdLoadFailed(blockId, 2004, "No available platform.");
            }
        }
        // When no wrapper at all could be built, each block is reported 5001 and the config counts
        // as failed.
        if (mPriorPlatformPool.isEmpty() && mGenericPlatformPool.isEmpty()) {
            Log.e("tag_mobgi", "Config error, no platform to use.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            for (String blockId : mBlockPlatformTable.keySet()) {
                if (hasLoadListener) {
                    mAdLoadListener.onAdLoadFailed(blockId, 5001, "Invalid config.");
                }
            }
            return false;
        }
        LogUtil.d(TAG, stringBuilder.toString());
        LogUtil.d(TAG, "block callback lock map : " + blockCallbackLockMap.toString());
        setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_COMPLETED);
        return true;
    }

    /**
     * Gets the plugin, then skips it if it reports status 1 (preloading) or 2 (ready), fails the
     * wrapper if the Activity is gone, or else starts preload. Failures go through the wrapper's
     * onAdFailed and return to onReceive as event 12.
     */
    private void platformPreload(String blockId, PlatformWrapper platformWrapper) {

        String appSecret = platformWrapper.thirdPartyAppSecret;
        BaseInsertPlatform insertPlatform = InterstitialFactory.getInstance().obtainAdPlugin(platformWrapper.platformName, platformWrapper.thirdPartyAppKey, appSecret, platformWrapper.thirdPartyBlockId, platformWrapper.adsVersion);
        if (insertPlatform == null) {
            LogUtil.w(TAG, "[PRELOAD] Can not find the third-party platform " + platformWrapper.platformName);
            platformWrapper.onAdFailed(blockId, MobgiAdsError.THIRD_PARTY_ERROR, "No platform be found.");

        } else {
            platformWrapper.setPlatform(insertPlatform);
            int platformStatus = insertPlatform.getStatusCode(blockId);
            // 1: preloading, 2: ready
            if ((platformStatus == 1) || (platformStatus == 2)) {
                LogUtil.w(TAG, "[PRELOAD] The ad platform " + platformWrapper.platformId + " is in preload or ready.");

            } else if (mCurrentActivityWr == null || mCurrentActivityWr.get() == null) {
                LogUtil.w(TAG, "[PRELOAD] Activity is destroyed, the " + "platform " + platformWrapper.platformName + " preloading interrupt.");
                platformWrapper.onAdFailed(blockId, MobgiAdsError.ACTIVITY_ERROR, "Activity is destroyed.");

            } else {
                // Platform names ending in "_YS" get the JSON config from
                // createYsGlobalConfigString; the rest get the raw app secret.
                String appConfig = platformWrapper.platformName.endsWith("_YS") ? createYsGlobalConfigString(appSecret) : appSecret;
                platformWrapper.preload(mCurrentActivityWr.get(), blockId, appConfig);
            }
        }
    }

    /**
     * Synchronized so the LOADING check and loadConfig's state change happen together, so
     * concurrent callers cannot start two config fetches.
     */
    private synchronized void preloadAllBlock() {
        if (statusLoadConfig == STATUS_CODE_CONFIG_LOADING) {
            LogUtil.d(TAG, "Insert ads config are loading, do nothing.");
            return;
        }
        if (needRefreshConfig()) {
            // 拉取配置
            loadConfig();

        } else {
            LogUtil.i(TAG, "聚合配置已装载，且有效，下载广告资源...");
            scheduleBlockPreload();
        }
    }

    private void reportConfigEvent(String eventType) {
        ReportHelper.Builder reportBuilder = new ReportHelper.Builder().setEventType(eventType);
        ReportHelper.getInstance().reportInterstitial(reportBuilder);
    }

    /**
     * For each block and each platform key, preloads one wrapper: the priority one if it is within
     * its show limit, else the generic one. When every wrapper of a key is over its limit, each
     * one fails with OUT_OF_SHOW_LIMIT, which comes back as event 12.
     */
    private void scheduleBlockPreload() {
        if (statusLoadConfig != STATUS_CODE_CONFIG_LOAD_COMPLETED) {
            return;
        }
        if (!isNetworkSupported()) {
            LogUtil.w(TAG, "Insert AD download failed. [The isNetworkSupported return false]");
            return;
        }

        // Start preload.广告资源加载
        // 控制广告资源加载数量，以及加载候选集合
        List<PlatformWrapper> skipPlatformArray = new ArrayList<>(1); // 预加载时，跳过不需要加载的服务商集合。因为可能出现超次，就取消加载
        List<PlatformWrapper> platformWrapperArray = new ArrayList<>(1); // 可进行预加载的服务商集合
        for (String blockId : mBlockPlatformTable.keySet()) {
            LogUtil.d(TAG, "Start preload the ad block " + blockId);
            // 遍历每个广告位 所有对应的 广告服务商，找出正确的服务商
            HashSet<String> platformIdSet = mBlockPlatformTable.get(blockId);
            for (String platformId : platformIdSet) {
                List<PlatformWrapper> platformWrapperListSet = findPlatformById(platformId);
                if (platformWrapperListSet == null || platformWrapperListSet.isEmpty()) {
                    LogUtil.w(TAG, "[PRELOAD] Can not find the third-party platform which id is " + platformId);
                    LogUtil.w(TAG, "[PRELOAD] May be ad platform info error, may be import error.");
                    continue;
                }

                // Both lists are reused for every key, so they are reset before each one.
                skipPlatformArray.clear();
                platformWrapperArray.clear();
                platformWrapperArray.addAll(platformWrapperListSet);

                // 超限的skip掉
                for (PlatformWrapper platformWrapper : platformWrapperListSet) {
                    if (platformWrapper != null) {
                        if (isOverShowLimit(platformWrapper)) {
                            skipPlatformArray.add(platformWrapper);
                            // remove relies on equals, which PlatformWrapper does not override, so
                            // it removes this exact instance.
                            platformWrapperArray.remove(platformWrapper);
                        }
                    } else {
                        LogUtil.w(TAG, "[PRELOAD] platformWrapper from findPlatformById() is null");
                    }
                }

                if (platformWrapperArray.size() > 0) {
                    boolean isPriorExecuted = false; // 是否已预加载优先服务商
                    for (PlatformWrapper platformWrapper : platformWrapperArray) {
                        if (platformWrapper.hasPriority) {
                            LogUtil.d(TAG, "Do preload priority platform " + platformId);
                            isPriorExecuted = true;
                            platformPreload(blockId, platformWrapper);
                            break;
                        }
                    }
                    if (!isPriorExecuted) {
                        // 没有优先服务商时，预加载第一个普通服务商
                        for (PlatformWrapper platformWrapper : platformWrapperArray) {
                            if (!platformWrapper.hasPriority) {
                                LogUtil.d(TAG, "Do preload generic platform " + platformId);
                                platformPreload(blockId, platformWrapper);
                                break;
                            }
                        }
                    }

                } else {
                    LogUtil.d(TAG, "The platform " + platformId + " is out of display limit.");
                    for (PlatformWrapper skipPlatform : skipPlatformArray) {
                        PlatformWrapper platformCore = skipPlatform;
                        platformCore.onAdFailed(blockId, MobgiAdsError.OUT_OF_SHOW_LIMIT, "Impression is out of limits.");
                        LogUtil.d(TAG, "[PRELOAD] Platform " + skipPlatform.platformName + "'s(isPrior?" + skipPlatform.hasPriority + ") impressions are out of limits.");
                    }
                }
            }
        }
    }

    /**
     * Keeps the listener and its null flag together; passing null turns off load callbacks.
     */
    private void setAdLoadListener(MobgiInterstitialAd.AdLoadListener adLoadListener) {
        hasLoadListener = (adLoadListener != null);
        mAdLoadListener = adLoadListener;
    }

    private synchronized void setLoadConfigStatus(int statusCode) {
        statusLoadConfig = statusCode;
    }

    private synchronized void unlockShowingPlatform() {
        if (mShowingPlatform != null) {
            mShowingPlatform = null;
        }
    }

    /**
     * Replaces the Activity reference; clearing the old one first drops its referent right away.
     */
    private void updateCurrentActivity(Activity activity) {
        if (mCurrentActivityWr != null) {
            mCurrentActivityWr.clear();
        }
        mCurrentActivityWr = new WeakReference<>(activity);
    }

    /**
     * 插屏广告平台加载的时候，调用此方法获取加载成功的广告平台（调用platform.getStatusCode方法调用判断其加载状态）
     * <p>
     * 返回的数据结构为JSONObject.toString
     *
     * @param blockId 广告位ID
     */
    public String getReadyPlatformSet(String blockId) {
        // Returns a JSON object mapping platform name to readiness for the block's ready priority
        // and generic wrappers. When two wrappers share a name, a true value is never replaced by
        // false.
        String readyPlatforms = "";
        if (mBlockPlatformTable != null) {
            HashSet<String> platformIdSet = mBlockPlatformTable.get(blockId);
            Map<String, Object> thirdPartyAppInfoMap = new HashMap<>();
            //首先获取当前可用的广告平台池
            List<PlatformWrapper> readyPriorPlatforms = getReadyPriorPlatform(platformIdSet);
            if (readyPriorPlatforms.isEmpty()) {
                // getReady* may return the immutable empty list, so it is swapped for a mutable
                // one before addAll.
                readyPriorPlatforms = new ArrayList<>();
            }
            readyPriorPlatforms.addAll(getReadyGenericPlatforms(platformIdSet));
            if (!readyPriorPlatforms.isEmpty()) {
                for (PlatformWrapper platform : readyPriorPlatforms) {
                    Boolean isPlatformReady = (Boolean) thirdPartyAppInfoMap.get(platform.platformName);
                    if (isPlatformReady == null || !isPlatformReady) {
                        thirdPartyAppInfoMap.put(platform.platformName, platform.isReady());
                    }
                }
            }
            readyPlatforms = new JSONObject(thirdPartyAppInfoMap).toString();
        }
        return readyPlatforms;

    }

    /**
     * 当被调用时，聚屏sdk初始化
     */
    public void init(Activity activity, MobgiInterstitialAd.AdLoadListener adLoadListener) {
        // Order matters: the Activity and listener are stored before preloadAllBlock so that
        // config failures and preloads use them; preloadAllBlock either fetches the config or
        // starts preloading.
        LogUtil.d(TAG, "Insert ads platform list : " + mInsertAdsList);
        updateCurrentActivity(activity);
        setAdLoadListener(adLoadListener);
        if (!isInitInvoked) {
            reportConfigEvent("15");
            isInitInvoked = true;
        }
        // 优先加载配置数据，然后预加载
        preloadAllBlock();
    }

    /**
     * Checks in order: context, connection, a complete config, the block's impression limit, then
     * the optional rate check and platform readiness. Every false result after the connection
     * check calls preloadAllBlock, so polling isReady also drives loading.
     */
    public boolean isReady(String blockId, boolean isIgnoreRate) {
        boolean ready = false;
        if (ClientProperties.sApplicationContext == null) {
            Log.w("tag_mobgi", "Unknown error: The global context is null.");

        } else if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
            Log.w("tag_mobgi", "Network disconnect!");

        } else {
            // statusLoadConfig为STATUS_CODE_CONFIG_LOAD_COMPLETED 的时候，才可以进行有效的本地配置检测，其它状态都返回false
            if (statusLoadConfig != STATUS_CODE_CONFIG_LOAD_COMPLETED || mInsertConfigManager == null || mInsertConfigManager.getAppBlockInfo() == null || mInsertConfigManager.getAppBlockInfo().isEmpty() || mInsertConfigManager.getThirdPartyAppInfo() == null || mInsertConfigManager.getThirdPartyAppInfo().isEmpty() || mInsertConfigManager.getThirdPartyBlockInfos() == null || mInsertConfigManager.getThirdPartyBlockInfos().isEmpty() || mInsertConfigManager.getGlobalConfig() == null) {
                Log.w("tag_mobgi", "The configuration has not been initialize!");

            } else if (!mInsertConfigManager.impressionLimit(blockId)) {
                Log.w("tag_mobgi", "This block's impressions is out of limits.");

            } else if (!isIgnoreRate || mInsertConfigManager.judgeBlockIsAllow(blockId)) {
                ready = hasReadyPlatform(blockId);
                if (!ready) {
                    Log.w("tag_mobgi", "No ad or loading is not done yet.");
                }
                hashMap.put(blockId, ready);

            } else {
                Log.w("tag_mobgi", "The block probability check does not pass.");
            }
            if (!ready) {
                preloadAllBlock();
            }
        }
        LogUtil.d(TAG, "[IS_READY] Is the block(" + blockId + ") ready? " + ready);
        return ready;
    }

    @Override
    public void onComplete(Object... objects) {
        // 这里返回来的是实例
        mInsertConfigManager = (InterstitialConfigManager) AdConfigManager.getInstance().getConfigProcessor(2, null);
        if (mInsertConfigManager != null) {
            Log.d("tag_mobgi", "Load insert ad config successfully.");
            // 上报02事件
            reportConfigEvent("02");
            if (platformDataFiltering()) {
                scheduleBlockPreload();
            }

        } else {
            Log.e("tag_mobgi", "Load insert ad config failure.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasLoadListener) {
                mAdLoadListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Log.e("tag_mobgi", "Load insert ad config failure. code=" + errorCode);
        // 配置加载失败时，直接回调加载失败
        setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
        if (hasLoadListener) {
            mAdLoadListener.onAdLoadFailed("", 5001, "Invalid config.");
        }
    }

    /**
     * Acts only after the SDK is ready and init has run; a connectivity-change action with a live
     * connection restarts preloading, and any other action is ignored.
     */
    public void onMessageReceived(String action) {
        if (!MobgiAds.isSdkReady()) {
            LogUtil.d(TAG, "MobgiAds onMessageReceived is not initialized");
            return;
        }
        if (!isInitInvoked) {
            LogUtil.d(TAG, "MobgiInterstitialAd onMessageReceived is not initialized");
            return;
        }
        if (action != null) {
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
                    preloadAllBlock();
                }
            }
        } else {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }
    }

    @Override
    public void onReceive(PlatformStatus platformStatus) {
        LogUtil.d(TAG, "New callback: EventId=" + platformStatus.getStatus() + ", platformId=" + platformStatus.getPlatformId());
        int eventId = platformStatus.getStatus();

        switch (eventId) {
            case 11:
                // 聚合回调广告加载成功
                handleLoadReadyCallback(platformStatus.getBlockId());
                break;
            case 12:
                // Synchronize at this moment to prevent another loading failure
                // after this  ad loaded successfully due to previous callbacks
                synchronized (this) {
                    // Check if all platforms of the block failed to load
                    HashSet<String> platformIds = mBlockPlatformTable.get(platformStatus.getBlockId());
                    int count = 0;
                    if (platformIds == null || platformIds.isEmpty()) {
                        // It must be a developer error if this happened
                        LogUtil.e(TAG, "Platform already return result, but this platform did not be cached.");
                        handleLoadFailureCallback(platformStatus.getBlockId(), 2004, "No available platform.");

                    } else {
                        for (String platformId : platformIds) {
                            List<PlatformWrapper> platformWrapperList = findPlatformById(platformId);
                            if (platformWrapperList == null || platformWrapperList.isEmpty()) {
                                continue;
                            }
                            for (PlatformWrapper platformWrapper : platformWrapperList) {
                                // Counts wrappers still in play: not failed and not timed out,
                                // which includes idle ones. Example: keys A and B; A fails while B
                                // has loaded for 10 s, so count is 1 and nothing is reported. If B
                                // has loaded for 200 s, count is 0 and 1001 is reported.
                                if (platformWrapper != null && platformWrapper.statusPreload != PlatformWrapper.STATUS_LOAD_FAILED && !platformWrapper.isTimeout()) {
                                    count++;
                                }
                            }

                        }
                        if (count == 0) {
                            handleLoadFailureCallback(platformStatus.getBlockId(), 1001, "No AD ready.");
                        }
                    }
                }
                break;
            case 20:
                // 聚合回调广告展示成功
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.onAdDisplayed();
                }
                break;
            case 21:
                // 聚合回调广告展示失败
                // ----------------- Logic for unlocking and priority -------------------
                unlockShowingPlatform();
                preloadAllBlock();
                // -----------------------------------------------------------------------
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.onAdError(platformStatus.getErrorCode(), platformStatus.getErrorMsg());
                }
                break;
            case 22:
            case 23:
                // 聚合回调广告关闭
                // ----------------- Logic for unlocking and priority -------------------
                unlockShowingPlatform();
                // After a close the slot is released and preloading restarts, so the next ad
                // begins loading before onAdDismissed reaches the app.
                preloadAllBlock();
                // -----------------------------------------------------------------------
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.onAdDismissed();
                }
                break;
            case 30:
                // 聚合回调广告点击事件
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.onAdClicked();
                }
                break;
        }
    }

    public void release() {
    }

    /**
     * 展示指定广告位的插屏广告
     */
    public void showAd(final Activity activity, final String blockId, final MobgiInterstitialAd.AdInteractionListener adInteractionListener) {
        // 针对误触等问题，认为两次调用 插屏展示的时间不能小于这个时间值
        if (System.currentTimeMillis() - lastShowingTime <= THRESHOLD_TIME_WRONG_TOUCH) {
            return;
        }
        // The timestamp is set before the other checks, so a call that fails later still starts
        // the 2000 ms window.
        lastShowingTime = System.currentTimeMillis();

        updateCurrentActivity(activity); // 每次都重新更新 Activity
        mAdInteractionListener = adInteractionListener;
        mUserInteractionListenerMap.put(blockId, adInteractionListener);

        if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
            Log.e("tag_mobgi", "Network disconnect!");
            callbackShowError(adInteractionListener, 3002, "Network disconnect");
            return;
        }

        if (statusLoadConfig != STATUS_CODE_CONFIG_LOAD_COMPLETED || mInsertConfigManager == null || mInsertConfigManager.getAppBlockInfo() == null || mInsertConfigManager.getAppBlockInfo().isEmpty() || mInsertConfigManager.getThirdPartyAppInfo() == null || mInsertConfigManager.getThirdPartyAppInfo().isEmpty() || mInsertConfigManager.getThirdPartyBlockInfos() == null || mInsertConfigManager.getThirdPartyBlockInfos().isEmpty() || mInsertConfigManager.getGlobalConfig() == null) {
            Log.e("tag_mobgi", "The configuration has not been initialize!");
            callbackShowError(adInteractionListener, 5001, "Invalid config.");
            return;
        }

        // If no true readiness result is cached, isReady runs with the rate check skipped. A
        // cached true is not reset after a show, so later calls skip this step until
        // choosePlatform returns null.
        if (!hashMap.containsKey(blockId) || !hashMap.get(blockId)) {
            LogUtil.w(TAG, "We strongly recommend calling the getCacheReady method before the show method!");
            // 这里如果没有调用 is_ready(), 这里就取一次
            if (!isReady(blockId, false)) {
                callbackShowError(adInteractionListener, 1001, "No AD ready.");
                return;
            }
        }
        // 如果有准备好的广告，但是如果要展现的时候，发现已经超上限了
        if (!mInsertConfigManager.impressionLimit(blockId)) {
            Log.e("tag_mobgi", "This block's impressions is out of limits.");
            callbackShowError(adInteractionListener, 5003, "The impressions is out of limits.");
            return;
        }
        // The block has been checked, so choose an available platform to show.
        final PlatformWrapper platformWrapper = choosePlatform(blockId);
        if (platformWrapper != null) {
            LifecycleManager.get().registerInsertActivity(activity);
            lockShowingPlatform(blockId, platformWrapper);
            // It is time to show AD
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    platformWrapper.show(activity, blockId);
                }
            }, 0);

        } else {
            Log.e("tag_mobgi", "Unknown error: No platform to show.");
            callbackShowError(adInteractionListener, -1, "Unknown error!");
            // Resets the cached readiness so the next showAd runs isReady again.
            hashMap.put(blockId, false);
        }
    }

    /**
     * 按优先级 (index) 升序排列优先广告平台
     */
    static class PriorityComparator implements Comparator<PlatformWrapper> {
        /**
         * Null or identical arguments compare equal; otherwise the lower priorityLevel sorts
         * first, e.g. level 1 before level 2. Equal levels keep their input order, since
         * Collections.sort is stable.
         */
        @Override
        public int compare(PlatformWrapper lhs, PlatformWrapper rhs) {
            if (lhs == null || rhs == null || lhs.equals(rhs)) {
                return 0;
            }
            if (lhs.priorityLevel == rhs.priorityLevel) {
                return 0;
            } else {
                return lhs.priorityLevel > rhs.priorityLevel ? 1 : -1;
            }
        }
    }

    /**
     * Adapts one platform plugin to one config entry: it holds the credentials, limits and preload
     * state, and sends each plugin callback to the strategy as a PlatformStatus event.
     */
    static class PlatformWrapper implements InterstitialAdEventListener {
        private static final int STATUS_IDLE = 0;
        private static final int STATUS_LOADING = 11;
        private static final int STATUS_LOAD_COMPLETED = 12;
        private static final int STATUS_LOAD_FAILED = 13;
        /**
         * 180000 ms, or 3 minutes; a wrapper still LOADING after this counts as dead in
         * onReceive's failure count.
         */
        private static final long PRELOAD_TIMEOUT_MILLIS = 180 * 1000;

        private int generation;

        /**
         * Starts as the block that created the wrapper; preload and show overwrite it with the
         * block currently being served.
         */
        private String blockId;
        private int adsVersion;
        private String platformId;
        private String platformName;
        private boolean hasPriority;
        private String thirdPartyAppKey;
        private String thirdPartyAppSecret;
        private String thirdPartyBlockId;

        /**
         * Set only by the priority constructor; generic wrappers keep 0.
         */
        private int priorityLevel;
        private int frequencyLimit; // max show number
        private BaseInsertPlatform mInsertPlatform;
        private int timeoutLoading;

        /**
         * Set only by the generic constructor; it feeds the weighted pick in pickGenericPlatform,
         * and priority wrappers keep 0.0.
         */
        private double probability;

        private PlatformStatusReceiver mPlatformStatusReceiver;
        /**
         * Volatile so that state written by plugin callbacks is seen by the checks in onReceive
         * and isTimeout.
         */
        private volatile int statusPreload = STATUS_IDLE;
        private long lastPreloadTime;

        /**
         * Generic wrapper: takes its pick weight from the config rate and has no priority level.
         */
        public PlatformWrapper(String blockId, String thirdPartyAppKey, String thirdPartyAppSecret, ThirdPartyBlockInfo.BlockConfig config) {
            this.blockId = blockId;
            this.thirdPartyAppKey = thirdPartyAppKey;
            this.thirdPartyAppSecret = thirdPartyAppSecret;

            this.platformName = config.getThirdPartyName();
            this.thirdPartyBlockId = config.getThirdBlockId();
            this.probability = config.getRate();
            this.frequencyLimit = config.getShowNumber();
            this.timeoutLoading = config.getLimitTime();
            this.adsVersion = config.getAdsVersion();

            this.platformId = Utils.generateUniquePlatformKey(platformName, thirdPartyBlockId);
            this.hasPriority = false;
        }

        /**
         * Priority wrapper: takes its ordering level from the config index and has no pick weight.
         */
        public PlatformWrapper(String blockId, String thirdPartyAppKey, String thirdPartyAppSecret, ThirdPartyBlockInfo.PriorBlockConfig config) {
            this.blockId = blockId;
            this.thirdPartyAppKey = thirdPartyAppKey;
            this.thirdPartyAppSecret = thirdPartyAppSecret;
            this.platformName = config.getThirdPartyName();
            this.thirdPartyBlockId = config.getThirdPartyBlockId();
            this.priorityLevel = config.getIndex();
            this.frequencyLimit = config.getShowNumber();
            this.timeoutLoading = config.getLimitTime();
            this.adsVersion = config.getAdsVersion();

            this.platformId = Utils.generateUniquePlatformKey(platformName, thirdPartyBlockId);
            this.hasPriority = true;
        }

        /**
         * Asks the plugin for status 2 (ready) and rewrites statusPreload: COMPLETED if ready,
         * otherwise IDLE. So polling a loading or failed wrapper resets it to IDLE, which
         * onReceive's count treats as still in play.
         */
        public boolean isReady() {
            if (mInsertPlatform != null && mInsertPlatform.getStatusCode(blockId) == 2) { // 广告平台已准备完毕
                statusPreload = STATUS_LOAD_COMPLETED;
                return true;
            } else {
                statusPreload = STATUS_IDLE;
                return false;
            }
        }

        /**
         * Only a LOADING wrapper can time out; the age is measured from lastPreloadTime, which
         * preload sets.
         */
        public boolean isTimeout() {

            if (statusPreload == STATUS_LOADING && System.currentTimeMillis() - lastPreloadTime >= PRELOAD_TIMEOUT_MILLIS) {
                return true;
            }
            return false;
        }

        @Override
        public void onAdClick(String uniqueId) {
            LogUtil.d(TAG, "onAdClick:" + uniqueId);
            if (mPlatformStatusReceiver != null) {
                // Click becomes event 30, which is sent to the current interaction listener.
                mPlatformStatusReceiver.onReceive(new PlatformStatus(uniqueId, 30, platformId));
            }
        }

        @Override
        public void onAdClose(String blockId) {
            LogUtil.d(TAG, "onAdClose:" + blockId);
            // For this one platform name, a shared config flag is set before the close is
            // forwarded.
            if ("Adview".equals(platformName)) {
                MobgiAdsConfig.adviewStatus = true;
            }
            if (mPlatformStatusReceiver != null) {
                // Close becomes event 22, which unlocks, restarts preloading and calls
                // onAdDismissed.
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId, 22, platformId));
            }
        }

        @Override
        public void onAdFailed(String blockId, MobgiAdsError error, String message) {
            LogUtil.d(TAG, "onAdFailed:" + blockId + "   " + error + "   " + message);

            // Show errors become event 21 with code 1002 and leave the preload state alone; every
            // other error marks the wrapper failed and sends event 12 for onReceive's block-wide
            // failure count.
            if (error == MobgiAdsError.SHOW_ERROR) {
                Log.e("tag_mobgi", "Show error: p=" + platformName + ", reason:" + message);
                if (mPlatformStatusReceiver == null) {
                    return;
                }
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId, 21, platformId, 1002, "Ad show failed."));

            } else {
                statusPreload = STATUS_LOAD_FAILED;
                CheckPlugin.get().reportCache(mInsertPlatform, "失败", message);
                if (mPlatformStatusReceiver == null) {
                    return;
                }
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId, 12, platformId));
            }
        }

        @Override
        public void onAdShow(String blockId, String requestId) {
            LogUtil.d(TAG, "onAdShow:" + blockId);

            // Raises both the block's impression count and this platform's count under the key
            // that isOverShowLimit reads.
            ShowLimitHelper.updateShowLimit(blockId);
            ShowLimitHelper.updateShowLimit(InsertAdStrategy.getShowLimitKey(platformName, hasPriority));
            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId, 20, platformId));
            }
        }

        @Override
        public void onCacheReady(String blockId) {
            // Marks the wrapper loaded and sends event 11, which calls onAdLoaded through the
            // block's callback lock.
            statusPreload = STATUS_LOAD_COMPLETED;
            LogUtil.d(TAG, "onCacheReady:" + blockId);
            CheckPlugin.get().reportCache(mInsertPlatform, "就绪");
            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId, 11, platformId));
            }
        }

        /**
         * Records the block, then starts the plugin's preload and the timeout clock. With no
         * plugin set, it fails at once with event 12, so the strategy still learns the outcome.
         */
        public void preload(Activity activity, String blockId, String appConfig) {
            this.blockId = blockId;
            if (mInsertPlatform != null) { // Note: 不论平台是否加载，依然是调用preload
                CheckPlugin.get().reportCache(mInsertPlatform, "加载");
                statusPreload = STATUS_LOADING;
                lastPreloadTime = System.currentTimeMillis();
                mInsertPlatform.preload(activity, thirdPartyAppKey, thirdPartyBlockId, appConfig, blockId, this);

            } else {
                statusPreload = STATUS_LOAD_FAILED;
                LogUtil.e(TAG, "Are you forget to set BasePlatform?");
                CheckPlugin.get().reportCache(mInsertPlatform, "失败", "The platform " + platformName + "'s instance is null.");
                if (mPlatformStatusReceiver != null) {
                    mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId, 12, platformId));
                }
            }
        }

        public void setPlatform(BaseInsertPlatform basePlatform) {
            mInsertPlatform = basePlatform;
        }

        public void setResultReceiver(PlatformStatusReceiver platformStatusReceiver) {
            mPlatformStatusReceiver = platformStatusReceiver;
        }

        /**
         * Shows through the plugin; with no plugin set, it reports a SHOW_ERROR, which becomes
         * event 21 and unlocks the showing slot.
         */
        public void show(Activity activity, String blockId) {
            this.blockId = blockId;

            if (mInsertPlatform != null) {
                mInsertPlatform.show(activity, thirdPartyBlockId, blockId);
            } else {
                onAdFailed(blockId, MobgiAdsError.SHOW_ERROR, "Platform instance is null.");
            }
        }
    }
}
