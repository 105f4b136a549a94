/*
 * Coordinates feed-ad loading for ad blocks. It fetches one network aggregation config and checks
 * it into a per-block ordered list of third-party platform configs, then preloads each listed
 * platform's adapter and passes results to the caller's listener. Config results, timeouts and
 * per-platform successes and failures are posted as messages to a main-looper handler and
 * processed in handleMessage, so listener callbacks run on the main thread. loadAd serves a cached
 * platform result, starts preloading when the config is ready, or starts a background thread that
 * waits on the config status. init must run before loadAd because later network checks and config
 * validation use the stored context.
 */
package com.renronor.ads.core.strategy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.renronor.ads.ads.api.FeedAdLoadListener;
import com.renronor.ads.ads.api.FeedAdParams;
import com.renronor.ads.ads.api.MobgiFeedAd;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.NetworkUtil;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.app.WeakHandler;
import com.renronor.ads.core.bean.AdRequest;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.core.config.ConfigManager;
import com.renronor.ads.core.factory.FeedAdFactory;
import com.renronor.ads.platform.core.Utils;
import com.renronor.ads.platform.feed.BaseFeedAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that receives its own handler messages through WeakHandler.HandlerCallback; the
 * per-block maps below are keyed by the caller's block id.
 */
public class FeedAdStrategy implements WeakHandler.HandlerCallback {

    /**
     * Creates the shared instance lazily and checks again inside the class lock, so two threads
     * racing on first access do not both construct one.
     */
    public static FeedAdStrategy getInstance() {
        if (INSTANCE == null) {
            synchronized (FeedAdStrategy.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FeedAdStrategy();
                }
            }
        }
        return INSTANCE;
    }

    private static final String TAG = "AdsSdk_FeedAdStrategy";

    private static final long THRESHOLD_LOAD_INTERVAL = 7000L;
    /**
     * Delay in milliseconds after which startTimeoutMonitor posts EVENT_CONFIG_LOAD_TIMEOUT if no
     * config response has cancelled it.
     */
    private static final long THRESHOLD_LOAD_CONFIG_TIMEOUT = 5000L;

    /**
     * Bundle keys used to carry block id, platform name and error details inside handler messages.
     */
    private static final String KEY_BLOCK_ID = "__Block_Id__";
    private static final String KEY_PLATFORM_NAME = "__Platform_Name__";
    private static final String KEY_ERROR_CODE = "__Error_Code__";
    private static final String KEY_ERROR_MSG = "__Error_Msg__";

    private static final int MAX_AD_COUNT = 10;
    private static FeedAdStrategy INSTANCE;
    /**
     * Values held in mLoadConfigStatus; WaitingConfigTask keeps polling while the value is
     * LOADING.
     */
    private static final int STATUS_CODE_IDLE = 0;
    private static final int STATUS_CODE_LOADING = 1;
    private static final int STATUS_CODE_SUCCESS = 2;
    private static final int STATUS_CODE_FAILED = 3;

    /**
     * The high byte groups an event family and the low bits pick the outcome, e.g. 0x0100 | 0x0002
     * = 0x0102 for a failed config load.
     */
    private static final int EVENT_CONFIG_LOAD = 0x0100;
    private static final int EVENT_CONFIG_LOAD_SUCCESS = EVENT_CONFIG_LOAD | 0x0001;
    private static final int EVENT_CONFIG_LOAD_FAILED = EVENT_CONFIG_LOAD | 0x0002;
    private static final int EVENT_CONFIG_LOAD_TIMEOUT = EVENT_CONFIG_LOAD | 0x0003;

    private static final int EVENT_LOAD_ADS = 0x0200;
    private static final int EVENT_LOAD_ADS_SUCCESS = EVENT_LOAD_ADS | 0x0001;
    private static final int EVENT_LOAD_ADS_FAILED = EVENT_LOAD_ADS | 0x0002;

    /**
     * Makes sure the platform-list log and the init report happen only on the first init call.
     */
    private boolean isInitInvoked = false;

    /**
     * Atomic because WaitingConfigTask threads read it while the main handler and
     * loadNetworkConfig write it.
     */
    private AtomicInteger mLoadConfigStatus = new AtomicInteger(STATUS_CODE_IDLE);
    /**
     * Last config error. Waiting tasks copy it into the block failure they post.
     */
    private int mLoadConfigErrCode = -1;
    private String mLoadConfigErrMsg = "Unknown error!";
    private Context mContext;

    private long mLastPreloadTime = 0L;
    private long startTime;
    /**
     * Pending timeout runnable for the current config request. Either config callback removes it,
     * and it clears itself when it fires.
     */
    private Runnable mConfigTimeoutTask;

    private AggregationConfigParser.RealConfig mAdsConfig;
    /**
     * Guards the failure counters, failure reasons and success delivery against adapter callbacks
     * arriving on other threads.
     */
    private Object callbackLock = new Object();

    /**
     * Main-looper handler that routes every event message back to handleMessage on this instance.
     */
    private android.os.Handler mMainHandler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Insertion-ordered map of valid block ids. handleNetworkConfig nulls the values of some
     * entries, and the keys are not read after that.
     */
    private Map<String, AggregationConfigParser.AppBlockInfo> mAppBlockInfoMap = new LinkedHashMap<>();
    private Map<String, AggregationConfigParser.ThirdPartyAppInfo> mThirdPartyAppInfoMap = new HashMap<>();
    /**
     * Block id to its platform configs, priority entries first and then general entries, in the
     * order requestPlatformPreload walks them.
     */
    private Map<String, List<AggregationConfigParser.BlockConfig>> mAdTrafficConfigTable = new HashMap<>();

    /**
     * Adapters keyed by adapter.getId(). requestPlatformPreload looks them up by an id built from
     * platform name, app key and third-party block id.
     */
    private Map<String, BaseFeedAdAdapter> mPlatformPool = new HashMap<>();
    private Map<String, Set<String>> mBlockPlatformTable = new HashMap<>();
    /**
     * True while the block's next success may still go to the listener. False once a success has
     * been delivered, so later successes are cached instead.
     */
    private HashMap<String, Boolean> mBlockCallbackLockMap = new HashMap<>();
    /**
     * Extra platform results that arrived after a success was already delivered. loadAd serves
     * them later.
     */
    private Map<String, PlatformFeedAdList> mAllBlockCachedFeedAds = new ConcurrentHashMap<>();
    private Map<String, FeedAdParams> mAllBlockFeedAdParams = new ConcurrentHashMap<>();
    private Map<String, FeedAdLoadListener> mAdLoadListenerList = new ConcurrentHashMap<>();

    /**
     * Number of platform preloads per block that are still in flight. A failure reaches the
     * listener only when this count is zero or the entry is missing.
     */
    private Map<String, AtomicInteger> mFailCallbackLockMap = new ConcurrentHashMap<>();
    /**
     * Failure reasons gathered for the block since its last resetCallbackLock.
     */
    private Map<String, StringBuilder> mFailCallbackReasonMap = new ConcurrentHashMap<>();

    private FeedAdStrategy() {
    }

    /**
     * Replaces the stored context on every call. The config fetch runs whenever no valid config
     * exists yet, so calling init again after a failed load retries it.
     */
    public void init(Context context) {
        mContext = context;
        if (!isInitInvoked) {
            LogUtil.d(TAG, "Feed ads platform list : " + FeedAdFactory.getInstance().getPlatformList());
            // 上报初始化
            reportConfigEvent("15");
            isInitInvoked = true;
        }
        if (!isConfigAvailable()) {
            loadNetworkConfig();
        }
    }

    /**
     * Replaces any earlier params and listener for the same block id, so only the latest listener
     * gets the block's callbacks.
     */
    public void loadAd(FeedAdParams params, FeedAdLoadListener listener) {
        mLastPreloadTime = System.currentTimeMillis();
        String blockId = params.getBlockId();
        mAllBlockFeedAdParams.put(blockId, params);
        mAdLoadListenerList.put(blockId, listener);
        // 判断缓存
        PlatformFeedAdList allFeedAdList = mAllBlockCachedFeedAds.get(blockId);
        // Takes the first non-empty cached platform result and removes it from the cache, so each
        // cached list is handed out once.
        if (allFeedAdList != null && allFeedAdList.hasCache()) {
            PlatformFeedAdWrapper platformFeedAdWrapper = allFeedAdList.get();
            if (platformFeedAdWrapper != null && !platformFeedAdWrapper.isEmpty()) {
                // Set to true so the success handler delivers this result instead of caching it
                // again.
                mBlockCallbackLockMap.put(blockId, true);
                postLoadSuccess(blockId, platformFeedAdWrapper.platformName, platformFeedAdWrapper.feedAds);
                return;
            }
        }
        // Preloads right away when the config is parsed. Otherwise a waiting thread posts the load
        // or failure once the config request finishes.
        if (isConfigAvailable()) {
            scheduleBlockPreload(blockId);
        } else {
            waitingForConfigLoading(blockId);
        }
    }

    public void release() {
    }

    /**
     * Runs on the main looper. It updates the config state and delivers per-block results to the
     * registered listener.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_CONFIG_LOAD:
                loadNetworkConfig();
                break;
            case EVENT_CONFIG_LOAD_SUCCESS:
                LogUtil.d(TAG, "拉取网络配置成功，总耗时:" + (System.currentTimeMillis() - startTime) + "ms");
                // The SUCCESS status lets polling WaitingConfigTask threads post EVENT_LOAD_ADS
                // for their blocks.
                mLoadConfigStatus.set(STATUS_CODE_SUCCESS);
                break;
            case EVENT_CONFIG_LOAD_FAILED:
                LogUtil.e(TAG, "拉取网络配置失败，总耗时:" + (System.currentTimeMillis() - startTime) + "ms\n");
                // Stored so that waiting tasks forward this config error to every block that was
                // waiting.
                mLoadConfigErrCode = msg.getData().getInt(KEY_ERROR_CODE);
                mLoadConfigErrMsg = msg.getData().getString(KEY_ERROR_MSG);
                LogUtil.e(TAG, "错误码: " + mLoadConfigErrCode + ", 错误信息: " + mLoadConfigErrMsg);
                mLoadConfigStatus.set(STATUS_CODE_FAILED);
                break;
            case EVENT_CONFIG_LOAD_TIMEOUT:
                LogUtil.e(TAG, "拉取网络配置超时，总耗时:" + (System.currentTimeMillis() - startTime) + "ms\n");
                // A timeout counts as a config failure with code 5004, which stops waiting threads
                // and makes them report it.
                mLoadConfigErrCode = 5004;
                mLoadConfigErrMsg = "Load config timeout.";
                mLoadConfigStatus.set(STATUS_CODE_FAILED);
                break;

            // Posted by WaitingConfigTask once the config has loaded.
            case EVENT_LOAD_ADS:
                String blockId = msg.getData().getString(KEY_BLOCK_ID);
                scheduleBlockPreload(blockId);
                break;
            // Each failure is appended to the block's reason text. The listener is called only
            // when no preload is still counted as in flight. Example: two platforms start and the
            // counter is 2; A fails and the counter drops to 1, so the reason is only recorded; B
            // fails and the counter reaches 0, so the listener gets {"A":msgA}{"B":msgB}.
            // Block-level failures carry no platform name, so they appear as {"null":msg}.
            case EVENT_LOAD_ADS_FAILED:
                synchronized (callbackLock) {
                    blockId = msg.getData().getString(KEY_BLOCK_ID);
                    int errorCode = msg.getData().getInt(KEY_ERROR_CODE);
                    String errorMsg = msg.getData().getString(KEY_ERROR_MSG);
                    String platformName = msg.getData().getString(KEY_PLATFORM_NAME);
                    LogUtil.e(TAG, "Platform " + platformName + " preload fail : code=" + errorCode + ", msg=" + errorMsg);
                    AtomicInteger lock = mFailCallbackLockMap.get(blockId);
                    if (lock == null || lock.get() == 0) {
                        errorMsg = appendFailReason(blockId, errorMsg, platformName);
                        FeedAdLoadListener callback = mAdLoadListenerList.get(blockId);
                        if (callback != null) {
                            callback.onAdError(errorCode, errorMsg);
                        }
                    } else {
                        appendFailReason(blockId, errorMsg, platformName);
                    }
                }
                break;
            // The first success after scheduleBlockPreload or a cache hit goes to the listener.
            // Later successes for the block are cached by platform name.
            case EVENT_LOAD_ADS_SUCCESS:
                synchronized (callbackLock) {
                    blockId = msg.getData().getString(KEY_BLOCK_ID);
                    String platformName = msg.getData().getString(KEY_PLATFORM_NAME);
                    List<MobgiFeedAd> feedAds = (List<MobgiFeedAd>) msg.obj;
                    LogUtil.e(TAG, "Platform " + platformName + " load success : " + ((feedAds == null ? 0 : feedAds.size())));
                    Boolean lock = mBlockCallbackLockMap.get(blockId);
                    if (lock != null && !lock) {
                        LogUtil.w(TAG, "加载结果已经回调了,返回。");
                        PlatformFeedAdList platformFeedLists = mAllBlockCachedFeedAds.get(blockId);
                        if (platformFeedLists == null) {
                            platformFeedLists = new PlatformFeedAdList(blockId);
                        }
                        // A newer result from the same platform replaces its earlier cached entry.
                        platformFeedLists.add(platformName, new PlatformFeedAdWrapper(platformName, feedAds));
                        mAllBlockCachedFeedAds.put(blockId, platformFeedLists);
                        return;
                    }
                    // Marks the result as delivered so that further platform successes are cached.
                    mBlockCallbackLockMap.put(blockId, false);
                    FeedAdLoadListener callback = mAdLoadListenerList.get(blockId);
                    if (callback != null) {
                        callback.onAdLoaded(feedAds);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on its own thread for one block. It waits until the config request leaves LOADING, then
     * posts either a block failure or EVENT_LOAD_ADS. If the status is still IDLE because no
     * request was ever started, it posts nothing.
     */
    private class WaitingConfigTask implements Runnable {

        private String blockId;

        public WaitingConfigTask(String blockId) {
            this.blockId = blockId;
        }

        @Override
        public void run() {
            try {
                // Polls the atomic status until the handler or a config callback moves it out of
                // LOADING.
                while (mLoadConfigStatus.get() == STATUS_CODE_LOADING) {
                }
                // Request failed
                if (mLoadConfigStatus.get() == STATUS_CODE_FAILED) {
                    // Forwards the stored config error as this block's failure.
                    Message msg = mMainHandler.obtainMessage(EVENT_LOAD_ADS_FAILED);
                    Bundle data = msg.getData();
                    data.putString(KEY_BLOCK_ID, blockId);
                    data.putInt(KEY_ERROR_CODE, mLoadConfigErrCode);
                    data.putString(KEY_ERROR_MSG, mLoadConfigErrMsg);
                    msg.sendToTarget();

                    // Reload the config unless the error code is 5005 or 5006
                    if (mLoadConfigErrCode != 5005
                            && mLoadConfigErrCode != 5006) {
                        // EVENT_CONFIG_LOAD runs loadNetworkConfig on the main thread, which sets
                        // the status back to LOADING.
                        mMainHandler.obtainMessage(FeedAdStrategy.EVENT_CONFIG_LOAD).sendToTarget();
                    }
                    return;
                }
                // Request success
                if (mLoadConfigStatus.get() == STATUS_CODE_SUCCESS) {
                    Message msg = mMainHandler.obtainMessage(FeedAdStrategy.EVENT_LOAD_ADS);
                    msg.getData().putString(KEY_BLOCK_ID, blockId);
                    msg.sendToTarget();
                }
            } catch (Throwable e) {
                // Any throwable becomes a failure with code -1.
                Message msg = mMainHandler.obtainMessage(FeedAdStrategy.EVENT_LOAD_ADS_FAILED);
                Bundle data = msg.getData();
                data.putString(KEY_BLOCK_ID, blockId);
                data.putInt(KEY_ERROR_CODE, -1);
                data.putString(KEY_ERROR_MSG, "Unknown error!");
                msg.sendToTarget();
            }
        }
    }

    /**
     * Sends a feed-ad report carrying only the given event type.
     */
    private void reportConfigEvent(String requestEvent) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(requestEvent);
        ReportHelper.getInstance().reportFeedAd(builder);
    }

    private boolean isConfigAvailable() {
        // Needs both a finished, successful load and a parsed config object.
        return mLoadConfigStatus.get() == STATUS_CODE_SUCCESS && mAdsConfig != null;
    }

    /**
     * Scans the raw appBlockIdList from the config, not mAppBlockInfoMap, so a block with an empty
     * id never matches.
     */
    private boolean isBlockExist(String blockId) {
        if (TextUtils.isEmpty(blockId) || mAdsConfig == null) {
            return false;
        }
        for (AggregationConfigParser.AppBlockInfo appBlockInfo : mAdsConfig.appBlockIdList) {
            if (blockId.equals(appBlockInfo.ourBlockId)) {
                return true;
            }
        }
        return false;
    }

    /* ------------ Preload Related -------------*/

    private void waitingForConfigLoading(String blockId) {
        // Starts one new thread for each loadAd call made before the config is ready.
        new Thread(new WaitingConfigTask(blockId)).start();
    }

    /**
     * Called from loadAd on the caller's thread or from EVENT_LOAD_ADS on the main thread. It
     * resets the block's failure state, then checks that the block exists, that the device is
     * connected, the network-type rule and that traffic config exists. Each check that fails posts
     * one block failure with no platform name.
     */
    private void scheduleBlockPreload(String blockId) {
        LogUtil.d(TAG, "准备加载广告: " + blockId);
        // This must run before requestPlatformPreload, which increments the counter it creates.
        resetCallbackLock(blockId);
        // Block id is invalid.
        if (!isBlockExist(blockId)) {
            LogUtil.d(TAG, "没有找到该广告位信息：" + blockId);
            Message msg = mMainHandler.obtainMessage(FeedAdStrategy.EVENT_LOAD_ADS_FAILED);
            Bundle data = msg.getData();
            data.putString(KEY_BLOCK_ID, blockId);
            data.putInt(KEY_ERROR_CODE, 2005);
            data.putString(KEY_ERROR_MSG, "Block id error(No found or mismatch).");
            msg.sendToTarget();
            return;
        }

        // Network status
        if (!NetworkUtil.isConnected(mContext)) {
            Message msg = mMainHandler.obtainMessage(FeedAdStrategy.EVENT_LOAD_ADS_FAILED);
            Bundle data = msg.getData();
            data.putString(KEY_BLOCK_ID, blockId);
            data.putInt(KEY_ERROR_CODE, 3002);
            data.putString(KEY_ERROR_MSG, "Network disconnect");
            msg.sendToTarget();
            return;
        }

        // Network type 0 allows loading on Wi-Fi only
        if (mAdsConfig.globalConfig.supportNetworkType == 0) {
            if (NetworkUtil.getNetworkType(mContext) != NetworkUtil.NetworkType.NETWORK_WIFI) {
                Message msg = mMainHandler.obtainMessage(FeedAdStrategy.EVENT_LOAD_ADS_FAILED);
                Bundle data = msg.getData();
                data.putString(KEY_BLOCK_ID, blockId);
                data.putInt(KEY_ERROR_CODE, 3003);
                data.putString(KEY_ERROR_MSG, "Network type mismatch.");
                msg.sendToTarget();
                return;
            }
        }

        List<AggregationConfigParser.BlockConfig> configList = mAdTrafficConfigTable.get(blockId);
        if (configList != null && configList.size() > 0) {
            // Allows the first platform success for this round to reach the listener.
            mBlockCallbackLockMap.put(blockId, true);
            requestPlatformPreload(blockId, configList);
        } else {
            Message msg = mMainHandler.obtainMessage(FeedAdStrategy.EVENT_LOAD_ADS_FAILED);
            Bundle data = msg.getData();
            data.putString(KEY_BLOCK_ID, blockId);
            data.putInt(KEY_ERROR_CODE, 2005);
            data.putString(KEY_ERROR_MSG, "Block id error(No found or mismatch).");
            msg.sendToTarget();
        }
    }

    /**
     * Starts every platform in the list that is neither loaded nor loading in time, all in the
     * same pass, and does not wait for one before the next. Adapters that are skipped post no
     * result here. Each preload adds one to the block's in-flight counter, and its failure
     * callback takes one away.
     */
    private void requestPlatformPreload(String blockId, final List<AggregationConfigParser.BlockConfig> configList) {
        for (final AggregationConfigParser.BlockConfig trafficConfig : configList) {
            // Builds the pool key from the platform name, app key and third-party block id set by
            // handleNetworkConfig.
            String uniqueId = Utils.generateUniquePlatformId(trafficConfig.thirdPartyName, trafficConfig.appKey, trafficConfig.thirdPartyBlockId);
            BaseFeedAdAdapter adapter = mPlatformPool.get(uniqueId);
            if (adapter == null) {
                // 创建
                adapter = FeedAdFactory.getInstance().obtainAdPlugin(trafficConfig);
                if (adapter != null) {
                    mPlatformPool.put(adapter.getId(), adapter);
                    // Update platform pool table
                    Set<String> platformSet = mBlockPlatformTable.get(blockId);
                    if (platformSet == null) {
                        platformSet = new HashSet<>();
                        mBlockPlatformTable.put(blockId, platformSet);
                    }
                    platformSet.add(adapter.getId());
                }
            }

            if (adapter != null) {
                // A ready adapter, or one still loading before its timeout, is left alone. Any
                // other status starts a fresh preload.
                int status = adapter.getStatusCode();
                // 2: loaded, 1: loading
                if (status == 2 ||
                        ((status == 1) && !adapter.isTimeout())) {
                    LogUtil.d(TAG, "Platform " + trafficConfig.thirdPartyName + " is loading or loaded ready.");
                    continue;
                } else {
                    synchronized (callbackLock) {
                        //将该条配置加载回调锁+1
                        AtomicInteger lock = mFailCallbackLockMap.get(blockId);
                        // The counter exists because scheduleBlockPreload calls resetCallbackLock
                        // before this method.
                        lock.incrementAndGet();
                        mFailCallbackLockMap.put(blockId, lock);
                    }
                    AdRequest adRequest = new AdRequest();
                    adRequest.setAdRequestParams(mAllBlockFeedAdParams.get(blockId));
                    adRequest.setAdType(8);
                    adRequest.setOurBlockId(blockId);
                    // The adapter may call back on any thread. Both outcomes are posted to the
                    // main handler.
                    adapter.preload(mContext, adRequest, new FeedAdLoadListener() {
                        @Override
                        public void onAdLoaded(List<MobgiFeedAd> feedAds) {
                            postLoadSuccess(blockId, trafficConfig.thirdPartyName, feedAds);
                        }

                        @Override
                        public void onAdError(int code, String message) {
                            synchronized (callbackLock) {
                                //将该条配置加载回调锁-1
                                AtomicInteger lock = mFailCallbackLockMap.get(blockId);
                                lock.decrementAndGet();
                                mFailCallbackLockMap.put(blockId, lock);
                            }
                            onPlatformLoadFailure(blockId, trafficConfig.thirdPartyName, code, message);
                        }
                    });
                }
            } else {
                // 创建实例失败
                onPlatformLoadFailure(blockId, trafficConfig.thirdPartyName, 2006,
                        "Can not create the instance of platform " + trafficConfig.thirdPartyName);
            }
        }
    }

    /**
     * Appends {"name":msg} to the block's accumulated reasons and returns the whole text. Example:
     * after a failure {"A":e1}, a call with B and e2 returns {"A":e1}{"B":e2}. The message is
     * appended as it is, without quotes.
     */
    private String appendFailReason(String blockId, String errmsg, String platformName) {
        StringBuilder failCallbackReason = mFailCallbackReasonMap.get(blockId);
        if (failCallbackReason == null) {
            failCallbackReason = new StringBuilder();
        }
        failCallbackReason.append("{\"");
        failCallbackReason.append(platformName);
        failCallbackReason.append("\":");
        failCallbackReason.append(errmsg);
        failCallbackReason.append("}");
        mFailCallbackReasonMap.put(blockId, failCallbackReason);
        return failCallbackReason.toString();
    }

    /**
     * Posts one platform's failure to the main handler, where the counter decides whether the
     * listener is called.
     */
    private void onPlatformLoadFailure(String blockId, String platformName, int errorCode, String errorMsg) {
        Message msg = mMainHandler.obtainMessage(EVENT_LOAD_ADS_FAILED);
        msg.getData().putInt(KEY_ERROR_CODE, errorCode);
        msg.getData().putString(KEY_ERROR_MSG, errorMsg);
        msg.getData().putString(KEY_BLOCK_ID, blockId);
        msg.getData().putString(KEY_PLATFORM_NAME, platformName);
        msg.sendToTarget();
    }

    /**
     * Posts one platform's ad list to the main handler as the message object.
     */
    private void postLoadSuccess(String blockId, String platformName, List<MobgiFeedAd> feedAds) {
        Message msg = mMainHandler.obtainMessage(EVENT_LOAD_ADS_SUCCESS);
        msg.getData().putString(KEY_BLOCK_ID, blockId);
        msg.getData().putString(KEY_PLATFORM_NAME, platformName);
        msg.obj = feedAds;
        msg.sendToTarget();
    }

    /**
     * Empties the block's reason text and sets its in-flight counter to zero, creating the counter
     * the first time. The lock keeps it from interleaving with the handler's read.
     */
    private void resetCallbackLock(String blockId) {
        synchronized (callbackLock) {
            StringBuilder failCallbackReason = mFailCallbackReasonMap.get(blockId);
            if (failCallbackReason != null) {
                failCallbackReason.setLength(0);
                mFailCallbackReasonMap.put(blockId, failCallbackReason);
            }
            AtomicInteger lock = mFailCallbackLockMap.get(blockId);
            if (lock != null) {
                lock.set(0);
            } else {
                lock = new AtomicInteger();
            }
            mFailCallbackLockMap.put(blockId, lock);
        }
    }

    /**
     * Sets LOADING first so waiting threads keep polling, then starts the timeout timer before
     * making the request. Either callback cancels the timer and posts a config success or failure
     * event to the handler.
     */
    private void loadNetworkConfig() {
        mLoadConfigStatus.set(STATUS_CODE_LOADING);
        reportConfigEvent("01");
        // 启动超时处理任务
        startTime = System.currentTimeMillis();
        startTimeoutMonitor();
        ConfigManager.get().loadConfig(8, new RequestCallback() {
            @Override
            public void onComplete(Object... objs) {
                // 取消超时处理任务
                mMainHandler.removeCallbacks(mConfigTimeoutTask);
                mConfigTimeoutTask = null;

                // The parsed config is stored before validation, so isBlockExist and the
                // network-type check can read it even if validation later fails.
                mAdsConfig = (AggregationConfigParser.RealConfig) objs[0];
                int ret = handleNetworkConfig();
                // Only 1000 counts as a valid config. The error codes 500102, 500103 and 500104
                // come back as a config failure.
                if (ret == 1000) {
                    reportConfigEvent("02");
                    mMainHandler.sendEmptyMessage(EVENT_CONFIG_LOAD_SUCCESS);
                } else {
                    Message message = mMainHandler.obtainMessage(EVENT_CONFIG_LOAD_FAILED);
                    Bundle bundle = message.getData();
                    bundle.putInt(KEY_ERROR_CODE, ret);
                    bundle.putString(KEY_ERROR_MSG, "Invalid config.");
                    mMainHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // 取消超时处理任务
                mMainHandler.removeCallbacks(mConfigTimeoutTask);
                mConfigTimeoutTask = null;

                Message message = mMainHandler.obtainMessage(EVENT_CONFIG_LOAD_FAILED);
                Bundle bundle = message.getData();
                bundle.putInt(KEY_ERROR_CODE, code);
                bundle.putString(KEY_ERROR_MSG, msg);
                mMainHandler.sendMessage(message);
            }
        });
    }

    /**
     * Cancels any earlier timer, so only the latest request's timeout can fire, then schedules a
     * new one after THRESHOLD_LOAD_CONFIG_TIMEOUT.
     */
    private synchronized void startTimeoutMonitor() {
        mMainHandler.removeCallbacks(mConfigTimeoutTask);
        mConfigTimeoutTask = new Runnable() {
            public void run() {
                Log.e("tag_adsdk", "获取网络配置超时: 总持续时间" + (System.currentTimeMillis() - startTime) + "ms");
                mMainHandler.obtainMessage(EVENT_CONFIG_LOAD_TIMEOUT).sendToTarget();
                mMainHandler.removeCallbacks(mConfigTimeoutTask);
                mConfigTimeoutTask = null;
            }
        };
        mMainHandler.postDelayed(mConfigTimeoutTask, THRESHOLD_LOAD_CONFIG_TIMEOUT);
    }

    /**
     * Rebuilds the block, third-party and traffic tables from mAdsConfig and returns 1000 on
     * success or an error code. A package-name mismatch is only logged. Later duplicates of a
     * block id or platform name replace earlier entries. Example: priority [A] and general [B, C],
     * where C has no valid third-party entry, gives the traffic list [A, B].
     */
    private int handleNetworkConfig() {
        // Check the package name
        String currentPackageName = mContext.getPackageName();
        if (!currentPackageName.equals(mAdsConfig.serverInfo.packageName)) {
            LogUtil.w(TAG, "The package name is mismatch. The current app " + currentPackageName
                    + " and the server " + mAdsConfig.serverInfo.packageName);
        }

        // Block id list
        mAppBlockInfoMap.clear();
        for (AggregationConfigParser.AppBlockInfo blockInfo : mAdsConfig.appBlockIdList) {
            if (TextUtils.isEmpty(blockInfo.ourBlockId)) {
                continue;
            }
            mAppBlockInfoMap.put(blockInfo.ourBlockId, blockInfo);
        }

        // Total block size is zero
        if (mAppBlockInfoMap.size() == 0) {
            LogUtil.e(TAG, "The valid ads block list is empty.");
            return 500102;
        }

        // Parse third party config
        mThirdPartyAppInfoMap.clear();
        for (AggregationConfigParser.ThirdPartyAppInfo appInfo : mAdsConfig.thirdPartyAppInfo) {
            if (TextUtils.isEmpty(appInfo.thirdPartyName) || TextUtils.isEmpty(appInfo.thirdPartyAppkey)) {
                LogUtil.e(TAG, "Invalid third-party config. PlatformName=" + appInfo.thirdPartyName
                        + ", AppKey=" + appInfo.thirdPartyAppkey);
                continue;
            }
            mThirdPartyAppInfoMap.put(appInfo.thirdPartyName, appInfo);
        }

        // Total third party size is zero
        if (mThirdPartyAppInfoMap.size() == 0) {
            LogUtil.e(TAG, "The valid third-party ads config list is empty.");
            return 500103;
        }

        Map.Entry<String, AggregationConfigParser.AppBlockInfo> entryItem;
        AggregationConfigParser.AppBlockConfig matchedBlockConfig;
        List<AggregationConfigParser.BlockConfig> blockConfigList;
        Iterator<Map.Entry<String, AggregationConfigParser.AppBlockInfo>> blockIdListIter =
                mAppBlockInfoMap.entrySet().iterator();

        mAdTrafficConfigTable.clear();
        // Parse block config
        while (blockIdListIter.hasNext()) {
            entryItem = blockIdListIter.next();
            matchedBlockConfig = null;

            String blockId = entryItem.getKey();
            for (AggregationConfigParser.AppBlockConfig thirdBlockConfig : mAdsConfig.thirdBlockList) {
                if (thirdBlockConfig == null || !(blockId.equals(thirdBlockConfig.blockId))) {
                    continue;
                }

                blockConfigList = new ArrayList<>();

                if (thirdBlockConfig.prioritConfig != null && thirdBlockConfig.prioritConfig.size() > 0) {
                    for (AggregationConfigParser.BlockConfig blockConfig : thirdBlockConfig.prioritConfig) {
                        if (TextUtils.isEmpty(blockConfig.thirdPartyName) ||
                                !mThirdPartyAppInfoMap.containsKey(blockConfig.thirdPartyName)) {
                            continue;
                        }
                        AggregationConfigParser.ThirdPartyAppInfo appInfo =
                                mThirdPartyAppInfoMap.get(blockConfig.thirdPartyName);
                        if (appInfo != null) {
                            // The platform's app key and secret are written into the shared
                            // BlockConfig object, and requestPlatformPreload and the adapter
                            // factory use them.
                            blockConfig.appKey = appInfo.thirdPartyAppkey;
                            blockConfig.appSecret = appInfo.thirdPartyAppsecret;
                            blockConfigList.add(blockConfig);
                        }
                    }
                }

                if (thirdBlockConfig.generalConfigs != null && thirdBlockConfig.generalConfigs.size() > 0) {
                    for (AggregationConfigParser.BlockConfig blockConfig : thirdBlockConfig.generalConfigs) {
                        if (TextUtils.isEmpty(blockConfig.thirdPartyName) ||
                                !mThirdPartyAppInfoMap.containsKey(blockConfig.thirdPartyName)) {
                            continue;
                        }
                        AggregationConfigParser.ThirdPartyAppInfo appInfo =
                                mThirdPartyAppInfoMap.get(blockConfig.thirdPartyName);
                        if (appInfo != null) {
                            blockConfig.appKey = appInfo.thirdPartyAppkey;
                            blockConfig.appSecret = appInfo.thirdPartyAppsecret;
                            blockConfigList.add(blockConfig);
                        }
                    }
                }

                if (blockConfigList.size() == 0) {
                    LogUtil.e(TAG, "No traffic is configured at block " + blockId + ".\n");
                }

                if (!blockConfigList.isEmpty()) {
                    // If several thirdBlockList entries name the same block, the last non-empty
                    // list wins.
                    mAdTrafficConfigTable.put(blockId, blockConfigList);
                } else {
                    matchedBlockConfig = thirdBlockConfig;
                }

            }
            // Clear the block info unless a matching block without traffic was found
            if (matchedBlockConfig == null) {
                entryItem.setValue(null);
            }
        }
        // The config counts as valid only if at least one block has traffic.
        if (mAdTrafficConfigTable.size() == 0) {
            LogUtil.e(TAG, "The ads traffic config table is empty.");
            return 500104;
        }
        return 1000;
    }

    /**
     * Per-block cache of spare platform results keyed by platform name. The TreeMap makes get
     * return the alphabetically first non-empty entry. The methods are synchronized because the
     * main handler writes and loadAd callers read.
     */
    private static class PlatformFeedAdList {
        private String blockId;
        private Map<String, PlatformFeedAdWrapper> platformFeedAds;

        public PlatformFeedAdList(String blockId) {
            this.blockId = blockId;
            this.platformFeedAds = new TreeMap<>();
        }

        public synchronized void add(String platformName, PlatformFeedAdWrapper wrapper) {
            // Results that are empty or have no name are never stored, so hasCache counts only
            // usable entries.
            if (!TextUtils.isEmpty(platformName) && wrapper != null && !wrapper.isEmpty()) {
                platformFeedAds.put(platformName, wrapper);
            }
        }

        public synchronized PlatformFeedAdWrapper get() {
            for (Map.Entry<String, PlatformFeedAdWrapper> entry : platformFeedAds.entrySet()) {
                String key = entry.getKey();
                PlatformFeedAdWrapper value = entry.getValue();
                if (value != null && !value.isEmpty()) {
                    // Removing the entry and then returning at once keeps the loop from continuing
                    // after the map has changed.
                    platformFeedAds.remove(key);
                    return value;
                }
            }
            // Returns the EMPTY sentinel instead of null when no usable entry is found.
            return PlatformFeedAdWrapper.EMPTY;
        }

        public synchronized boolean hasCache() {
            return platformFeedAds.size() > 0;
        }
    }

    private static class PlatformFeedAdWrapper {
        /**
         * Sentinel with a null list, so isEmpty reports true for it.
         */
        public static PlatformFeedAdWrapper EMPTY = new PlatformFeedAdWrapper("EMPTY", null);
        private String platformName;
        private List<MobgiFeedAd> feedAds;

        public PlatformFeedAdWrapper(String platformName, List<MobgiFeedAd> feedAds) {
            this.platformName = platformName;
            this.feedAds = feedAds;
        }

        public boolean isEmpty() {
            return feedAds == null || feedAds.size() == 0;
        }
    }
}
