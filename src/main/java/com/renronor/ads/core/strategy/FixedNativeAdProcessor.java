/*
 * Coordinates loading of fixed native ads for one block across several supplier platforms, and
 * delivers one result per request to the caller's listener on the main thread. performLoadAd
 * checks the block, impression limits and network. It then either serves a platform already in the
 * ready cache or starts loading every platform that needs a refresh; each platform reports back
 * through the shared ListenerProxy. The first successful load answers the request and later
 * successes stay cached for future calls, while one error is sent once every started platform has
 * failed. A non-null mCurrAdRequest blocks new loads until it is cleared or three minutes pass,
 * and display events bump the block-level and platform-level show counters that later requests
 * check.
 */
package com.renronor.ads.core.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renronor.ads.ads.api.AdError;
import com.renronor.ads.ads.api.AdSlot;
import com.renronor.ads.adutil.parser.ShowLimit;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.NetworkUtil;
import com.renronor.ads.common.utils.StringUtil;
import com.renronor.ads.common.utils.Utils;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.app.LifecycleManager;
import com.renronor.ads.core.config.AppBlockConfig;
import com.renronor.ads.core.config.ConfigContainer;
import com.renronor.ads.core.config.GlobalConfig;
import com.renronor.ads.core.config.SupplierBlockInfo;
import com.renronor.ads.core.helper.ShowLimitHelper;
import com.renronor.ads.platform.core.IUIDestroy;
import com.renronor.ads.platform.core.IUIDisplay;
import com.renronor.ads.platform.nativead.AbstractFixedNativePlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * A AD processor manage block's AD supplier to load/ready/show the AD.
 *
 * @see AdRequest
 */
public class FixedNativeAdProcessor {
    private static final String TAG = "MobgiAds_FixedNativeAdProcessor";

    /**
     * Message codes for mMainHandler; each message carries an Object[] holding the target request
     * and the payload, either native ad data or an AdError.
     */
    private static final int MSG_LOAD_SUCCESS = 256;
    private static final int MSG_LOAD_FAILED = 257;

    // The threshold time of request overtime(3 min).
    private static final long THRESHOLD_REQUEST_INTERVAL = (long) 3 * 60 * 1000 * 1000 * 1000;

    /**
     * The only block this processor serves; a request naming a different non-empty block is
     * rejected with error 2005.
     */
    private String blockId;
    private ListenerProxy mListenerProxy;
    /**
     * Every supplier platform configured for the block; performLoadAd picks load candidates from
     * it and the lifecycle callback forwards events to each of them.
     */
    private List<AbstractFixedNativePlatform> mAllPlatformList;
    /**
     * Non-null while a load is in flight; performLoadAd refuses new loads until resetAdRequest
     * clears it or the request times out.
     */
    private volatile AdRequest mCurrAdRequest;
    /**
     * The request whose listener receives the next posted result; sendErrorMsg and both success
     * paths read it.
     */
    private AdRequest mImminentAdRequest;
    /**
     * Platforms that finished loading but have not been handed out yet; later performLoadAd calls
     * serve from this cache before loading anything.
     */
    private volatile Set<AbstractFixedNativePlatform> mReadyPlatformList;
    private Handler mMainHandler;
    /**
     * Value of System.nanoTime() when the last load was accepted, compared in isRequestTimeout.
     */
    private long lastRequestTime = 0;
    /**
     * The lifecycle events this processor subscribes to for each Activity passed to realLoadAd.
     */
    private static Set<LifecycleManager.Status> statuses = new HashSet<>();
    private ConfigContainer mConfigContainer;
    /**
     * Forwards resume and destroy events of registered activities to every platform that
     * implements the matching interface.
     */
    private LifecycleManager.LifecycleCallback lifecycleCallback = new LifecycleManager.LifecycleCallback() {
        @Override
        public void callback(LifecycleManager.Status status) {
            if (mAllPlatformList != null && mAllPlatformList.size() != 0) {
                for (AbstractFixedNativePlatform fixNA : mAllPlatformList) {
                    if (status.equals(LifecycleManager.Status.ON_RESUME) && fixNA instanceof IUIDisplay) {
                        ((IUIDisplay) fixNA).onResume();
                    } else if (status.equals(LifecycleManager.Status.ON_DESTROY) && fixNA instanceof IUIDestroy) {
                        ((IUIDestroy) fixNA).onDestroy();
                    }
                }
            }
        }
    };

    static {
        statuses.add(LifecycleManager.Status.ON_RESUME);
        statuses.add(LifecycleManager.Status.ON_DESTROY);
    }

    /**
     * Whether the platform should be (re)loaded: status 0, 3 or 4, or timed out.
     */
    private static boolean isPlatformNeedRefresh(AbstractFixedNativePlatform adPlatform) {
        // Any other status code, unless the platform has timed out, makes performLoadAd log the
        // platform as loading or loaded and skip reloading it.
        int statusCode = adPlatform.getStatusCode();
        if (statusCode == 0
                || statusCode == 3
                || statusCode == 4
                || adPlatform.isTimeout()) {
            return true;
        } else {
            return false;
        }
    }

    private static String getShowLimitKeyForPlatform(String blockId, String uniqueId,
                                                     boolean isPrior) {
        // Prior and normal entries for the same supplier get different hashed keys, so their
        // impression counts are tracked separately.
        String key = blockId + uniqueId;
        return Utils.md5(isPrior ? key + "priorit" : key);
    }

    /**
     * Package-private constructor.
     */
    FixedNativeAdProcessor(@NonNull String blockId, ConfigContainer container, List<AbstractFixedNativePlatform> list) {
        this.blockId = blockId;
        this.mConfigContainer = container;
        this.mAllPlatformList = list;
        this.mListenerProxy = new ListenerProxy();
        mReadyPlatformList = new HashSet<>();

        // Results are always delivered on the main thread; the listener gets event type 1 for
        // success or 2 for failure, with the second array element as extras.
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object[] pair = (Object[]) msg.obj;
                AdRequest request = (AdRequest) pair[0];
                AdEventListener listener;
                switch (msg.what) {
                    case MSG_LOAD_SUCCESS:
                        if (request != null && request.getListener() != null) {
                            listener = request.getListener();
                            listener.onEvent(new AdEvent(1, pair[1]));
                            return;
                        }
                        break;

                    case MSG_LOAD_FAILED:
                        if (request != null && request.getListener() != null) {
                            listener = request.getListener();
                            listener.onEvent(new AdEvent(2, pair[1]));
                            return;
                        }
                        break;

                    default:
                        return;
                }
                // Reached only when the request or its listener is null, in which case the result
                // is dropped.
                LogUtil.e(TAG, "Fatal error: can not find user's request or listener instance.");
            }
        };
    }

    private static AdSlot createNewSlot(String blockId, AdSlot slot) {
        // Only the ad count is carried over from the caller's slot; the block id always comes from
        // this processor.
        return new AdSlot.Builder().setBlockId(blockId).setAdCount(slot.getAdCount()).build();
    }

    private static boolean isUpperImpressionLimit(AppBlockConfig config) {
        String blockId = config.getBlockId();
        ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);
        int configLimit = config.getShowLimit(); // Predefined the limit value in the config file
        int impressionLimit = showLimit.getImpression();  // Times the AD has been shown
        LogUtil.d(TAG, "The block(id = " + blockId + ") is limited to "
                + configLimit + " impressions.");
        LogUtil.d(TAG, "The block(id = " + blockId + ") has been shown "
                + impressionLimit + " times.");
        // A configured limit of 0 means unlimited; e.g. with a limit of 5, 5 recorded impressions
        // return true and 4 return false.
        return configLimit != 0 && showLimit.getImpression() >= configLimit;
    }

    private static boolean isUpperPlatformImpressionLimit(String blockId, SupplierBlockInfo info) {
        // Uses the per-platform hashed key from getShowLimitKeyForPlatform; a limit of 0 or less
        // disables the check.
        return info.getShowLimit() > 0 &&
                ShowLimitHelper.getShowLimit(getShowLimitKeyForPlatform(blockId,
                        info.getUniqueId(), info.isPrior()))
                        .getImpression() >= info.getShowLimit();
    }

    /**
     * Both values are in nanoseconds; 3*60*1000*1000*1000 ns is three minutes, after which an
     * unfinished in-flight request no longer blocks new loads.
     */
    private boolean isRequestTimeout() {
        return System.nanoTime() - lastRequestTime >= THRESHOLD_REQUEST_INTERVAL;
    }

    private synchronized void updateAdRequest(AdRequest request) {
        mCurrAdRequest = request;
    }

    /**
     * Makes the request the recipient of the next posted result and ends the in-flight state so a
     * new load can start.
     */
    private synchronized void resetAdRequest(AdRequest request) {
        mImminentAdRequest = request;
        mCurrAdRequest = null;
    }

    /**
     * Prior platforms win over normal ones: among prior platforms the one with the lowest index is
     * taken, otherwise one normal platform is drawn by weight. A single-element set is returned as
     * is, without these rules.
     */
    private synchronized AbstractFixedNativePlatform chooseADPlatform(Set<AbstractFixedNativePlatform> list) {
        if (list.size() > 0) {
            if (list.size() == 1) {
                return (AbstractFixedNativePlatform) list.toArray()[0];
            }
            List<AbstractFixedNativePlatform> priorPlatformList = new ArrayList<>();
            List<AbstractFixedNativePlatform> normalPlatformList = new ArrayList<>();
            for (AbstractFixedNativePlatform platform : list) {
                if (platform.isPrior()) {
                    priorPlatformList.add(platform);
                } else {
                    normalPlatformList.add(platform);
                }
            }
            AbstractFixedNativePlatform chosen = choosePriorADPlatform(priorPlatformList);
            return chosen == null ? chooseNormalADPlatform(normalPlatformList) : chosen;
        }
        return null;
    }

    private AbstractFixedNativePlatform choosePriorADPlatform
            (List<AbstractFixedNativePlatform> list) {
        if (list.size() > 0) {
            // PriorityComparator sorts by ascending supplier index, so element 0 has the smallest
            // index.
            Collections.sort(list, new PriorityComparator());
            return list.get(0);
        }
        return null;
    }

    private AbstractFixedNativePlatform chooseNormalADPlatform(List<AbstractFixedNativePlatform> list) {
        if (list.size() > 0) {
            AbstractFixedNativePlatform temp = pickGenericPlatform(list);
            return temp;
        }
        return null;
    }

    private AbstractFixedNativePlatform pickGenericPlatform(List<AbstractFixedNativePlatform> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (list.size() == 1) {
            return list.get(0);
        }

        try {
            int count = list.size();
            int[] arrRange = new int[count];
            int rangeVal = 0;
            double fRangeVal = 0.0;

            // Each slot holds the running total of rates scaled by 100, e.g. rates 0.2, 0.5 and
            // 0.3 give roughly 20, 70 and 100.
            for (int i = 0; i < count; i++) { // Computing the cumulative weight ranges
                SupplierBlockInfo supplierBlockInfo = list.get(i).getSupplierBlockInfo();
                // A platform without supplier info keeps 0 in its slot and can never be picked,
                // since no draw is below 0.
                if (supplierBlockInfo == null) {
                    continue;
                }
                float percent = supplierBlockInfo.getRate();
                fRangeVal += percent;
                arrRange[i] = (int) (100.0 * fRangeVal);
                rangeVal = arrRange[i];
            }
            LogUtil.d(TAG, "The random seed：" + rangeVal);
            // Draws from [0, total); with the example above, a draw of 45 first falls below 70 and
            // selects the second platform. A total of 0 makes nextInt throw, which is caught and
            // yields null.
            int ran = new Random().nextInt(rangeVal);

            LogUtil.d(TAG, "The random value：" + ran);
            for (int i = 0; i < count; i++) {
                if (ran < arrRange[i]) {
                    return list.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the failure addressed to mImminentAdRequest, so callers set that field first through
     * resetAdRequest.
     */
    private void sendErrorMsg(Object obj) {
        Message msg = mMainHandler.obtainMessage(MSG_LOAD_FAILED);
        msg.obj = new Object[]{mImminentAdRequest, obj};
        msg.sendToTarget();
    }

    /**
     * Builds a JSON object mapping each cached platform's masked name to true; platforms sharing a
     * masked name collapse into one key.
     */
    public String getReadyPlatformSet() {
        if (mReadyPlatformList != null) {
            Iterator<AbstractFixedNativePlatform> it = mReadyPlatformList.iterator();
            Map<String, Boolean> tmp = new HashMap<String, Boolean>();
            while (it.hasNext()) {
                AbstractFixedNativePlatform platform = it.next();
                tmp.put(platform.getMaskPlatformName(), true);
            }
            JSONObject jsonObject = new JSONObject(tmp);
            return jsonObject.toString();
        } else {
            return "";
        }
    }

    public synchronized void performLoadAd(final Activity activity, final AdRequest request) {
        // Only one load may be in flight; a call within three minutes of an unfinished one is
        // ignored and its listener gets no callback.
        if (mCurrAdRequest != null && !isRequestTimeout()) {
            Log.e("tag_mobgi", "The last load request was not completed, please try again later.");
            return;
        }
        // The request is stored before any check, so every early error below is addressed to it.
        lastRequestTime = System.nanoTime();
        // Reset the current AD request.
        resetAdRequest(request);

        String blockId = request.getSlot().getBlockId();
        // An empty block id skips this mismatch check and falls through to the config lookup
        // below.
        if (!StringUtil.isEmpty(blockId) && !blockId.equals(this.blockId)) {
            Log.w("tag_mobgi", "The block ID(" + blockId + ") does not be match or not exist.");
            resetAdRequest(request);
            sendErrorMsg(new AdError(2005,
                    "Block id error(No found or mismatch)."));
            return;
        }

        AppBlockConfig appBlockConfig = mConfigContainer.getBlockConfigById(blockId);
        if (appBlockConfig == null || mAllPlatformList.size() == 0) {
            LogUtil.w(TAG, "appBlock=" + appBlockConfig + ", PlatformList=" + mAllPlatformList);
            Log.w("tag_mobgi", "The block ID(" + blockId + ") does not be match or not exist.");
            resetAdRequest(request);
            sendErrorMsg(new AdError(2005,
                    "Block id error(No found or mismatch)."));
            return;
        }

        // Checking the AppBlock(Scene ID) is out of impression limit or not.
        if (isUpperImpressionLimit(appBlockConfig)) {
            LogUtil.d(TAG, "The impressions of block " + blockId + " is upper than limit.");
            resetAdRequest(request);
            sendErrorMsg(new AdError(5003,
                    "The impressions is out of limits."));
            return;
        }

        // A cached ready platform answers the request at once without network access, and is
        // removed so it is not served twice.
        if (mReadyPlatformList.size() > 0) { // Is there any ready AD caches?
            AbstractFixedNativePlatform platform = chooseADPlatform(mReadyPlatformList);
            if (platform != null) {
                LogUtil.d(TAG, "存在缓存，使用本地缓存...");
                resetAdRequest(request);
                Message msg = mMainHandler.obtainMessage(MSG_LOAD_SUCCESS);
                msg.obj = new Object[]{mImminentAdRequest, platform.getNativeADData()};
                msg.sendToTarget();
                mReadyPlatformList.remove(platform);
                return;
            }
        }

        // Reached only when the cache had nothing to serve, so cached ads are still delivered
        // while offline.
        if (!NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
            Log.w("tag_mobgi", "No network connection!");
            resetAdRequest(request);
            sendErrorMsg(new AdError(3002, "Network disconnect"));
            return;
        }

        GlobalConfig gc = mConfigContainer.getGlobalConfig();
        // A supported network type of 0 restricts loading to Wi-Fi.
        if (gc != null && gc.getSupportNetworkType() == 0) {
            if (NetworkUtil.NetworkType.NETWORK_WIFI
                    != NetworkUtil.getNetworkType(ClientProperties.sApplicationContext)) {
                Log.w("tag_mobgi", "Network type mismatch!");
                resetAdRequest(request);
                sendErrorMsg(new AdError(3003,
                        "Network type mismatch."));
                return;
            }
        }

        // Collects platforms that need a fresh load, skipping those at their own impression limit
        // and those still loading or already loaded.
        List<AbstractFixedNativePlatform> platformList = new ArrayList<>();
        for (final AbstractFixedNativePlatform platform : mAllPlatformList) {
            String msg;
            //如果当前平台达到上限，直接跳过该平台
            if (isUpperPlatformImpressionLimit(blockId, platform.getSupplierBlockInfo())) {
                msg = "The impressions of platform " + platform.getMaskPlatformName()
                        + " is upper than limit.";
            } else if (isPlatformNeedRefresh(platform)) {
                platformList.add(platform);
                continue;
            } else {
                msg = "The platform " + platform.getRealPlatformName() + "[id="
                        + platform.getPlatformId() + "] is loading or loaded.";
            }
            LogUtil.d(TAG, msg);
        }

        // When nothing needs loading, mCurrAdRequest stays unset and no result is posted for this
        // request, so the next call is free to try again.
        if (platformList.size() > 0) {
            // The platform count lets ListenerProxy tell when every started load has failed.
            request.setPlatformNum(platformList.size());
            updateAdRequest(request);
            mListenerProxy.setAdRequest(request);
            // Start loading AD
            for (final AbstractFixedNativePlatform platform : platformList) {
                // Platform loads always run on the main thread, either directly or posted through
                // the handler.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    realLoadAd(activity, request, platform);
                } else {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            realLoadAd(activity, request, platform);
                        }
                    });
                }
            }
        } else {
            LogUtil.d(TAG, "All AD platforms are loading or have loaded successfully.");
        }
    }

    private void realLoadAd(Activity activity, AdRequest request, AbstractFixedNativePlatform platform) {
        // Registers the activity for resume and destroy forwarding before the load, so the
        // platform receives those lifecycle events.
        LifecycleManager.get().registerActivity(activity, statuses, lifecycleCallback);
        platform.setAdEventListener(mListenerProxy);
        // Results arrive through mListenerProxy, which was armed with this request just before
        // loading began.
        platform.loadAd(activity, createNewSlot(blockId, request.getSlot()));
    }

    /**
     * A single listener shared by all platforms of the current request: it counts outstanding
     * loads, turns the first success into the request's answer and collects failures.
     */
    private class ListenerProxy implements AdEventListener {
        private volatile AdRequest mAdRequest;
        private AdEventListener listener;
        private volatile int platformNum;
        private volatile boolean loadSuccess;
        private List<AdError> mErrorList = new ArrayList<>(0);

        /**
         * A non-null request arms the counter and clears earlier errors; null ends the in-flight
         * state while keeping the last request as the result target.
         */
        public void setAdRequest(AdRequest request) {
            String msg;
            if (request != null) {
                this.platformNum = request.getPlatformNum();
                this.listener = request.getListener();
                this.mAdRequest = request;
                this.loadSuccess = false;
                this.mErrorList.clear();
                msg = "设置广告商请求监听，本次请求，广告商数量为: " + this.platformNum;
            } else {
                FixedNativeAdProcessor.this.resetAdRequest(mAdRequest);
                msg = "重置广告请求，等待下次请求到来！";
            }
            LogUtil.d(TAG, msg);
        }

        private synchronized void onLoadFailed(Object[] objArray) {
            platformNum--;
            mErrorList.add((AdError) objArray[0]);
            // Example: with 3 platforms started, the third failure brings the count to 0, the
            // collected errors are logged and one error 1001 is sent.
            if (platformNum <= 0) {
                Log.e("tag_mobgi", "All platform load failed: " + mErrorList.toString());
                setAdRequest(null);
                sendErrorMsg(new AdError(1001, "No AD ready."));
            }
        }

        @Override
        public synchronized void onEvent(AdEvent event) {
            Object[] objArray = event.getExtras();
            Object[] objs;
            switch (event.getType()) {
                case 1:
                    LogUtil.i(TAG, "AD platform load success callback, " + event);
                    // Check whether there is a ready platform to display AD.
                    if (objArray[0] != null && objArray[0] instanceof AbstractFixedNativePlatform) {
                        LogUtil.i(TAG, "11111111111111111111111");
                        // Locks the processor so the ready set and the request fields change
                        // consistently with the synchronized performLoadAd.
                        synchronized (FixedNativeAdProcessor.this) {
                            mReadyPlatformList.add((AbstractFixedNativePlatform) objArray[0]);
                            AbstractFixedNativePlatform chosen = chooseADPlatform(mReadyPlatformList);
                            // loadSuccess lets only the first success answer the request; later
                            // successes remain in the ready set as cache. The chosen platform can
                            // differ from the one just loaded if the cache already held a
                            // preferred one.
                            if (chosen != null && !loadSuccess) {
                                loadSuccess = true;
                                setAdRequest(null);
                                Message msg = mMainHandler.obtainMessage(MSG_LOAD_SUCCESS);
                                msg.obj = new Object[]{mImminentAdRequest, chosen.getNativeADData()};
                                msg.sendToTarget();
                                mReadyPlatformList.remove(chosen);
                            }
                        }
                        break;
                    }
                    // A success event without a platform in its extras is counted as one failure.
                    setAdRequest(null);
                    objs = new Object[]{new AdError(-1,
                            "Unknown error!")};
                    onLoadFailed(objs);
                    break;

                case 2:
                    LogUtil.i(TAG, "AD platform load failed callback, " + event);
                    onLoadFailed(objArray);
                    break;

                // Display event: increments both the block counter checked by
                // isUpperImpressionLimit and the platform counter checked by
                // isUpperPlatformImpressionLimit.
                case 4:
                    if (objArray[0] != null && objArray[0] instanceof AbstractFixedNativePlatform) {
                        AbstractFixedNativePlatform platform = (AbstractFixedNativePlatform) objArray[0];
                        // Update show limit record (Block level)
                        ShowLimitHelper.updateShowLimit(blockId);
                        // Update show limit record (Platform level)
                        SupplierBlockInfo supplier = platform.getSupplierBlockInfo();
                        ShowLimitHelper.updateShowLimit(getShowLimitKeyForPlatform(blockId,
                                supplier.getUniqueId(), supplier.isPrior()));
                    } else {
                        LogUtil.d(TAG, "Display success, but no record.");
                    }
                    break;

                // Event types 5 and 6 need no handling here.
                case 5:
                case 6:
                    break;

                // Any other event type ends the in-flight state and counts as one failed platform.
                default: // Unknown event type
                    setAdRequest(null);
                    objs = new Object[]{new AdError(-1,
                            "Unknown error!")};
                    onLoadFailed(objs);
                    break;
            }
        }
    }

    /**
     * Orders platforms by ascending supplier index; null platforms, missing info or equal indexes
     * compare as equal.
     */
    static class PriorityComparator implements Comparator<AbstractFixedNativePlatform> {

        @Override
        public int compare(AbstractFixedNativePlatform o1, AbstractFixedNativePlatform o2) {
            if (o1 == null || o2 == null || o1.equals(o2)) {
                return 0;
            } else {
                SupplierBlockInfo info1 = o1.getSupplierBlockInfo();
                SupplierBlockInfo info2 = o2.getSupplierBlockInfo();
                if (info1 == null || info2 == null || info1.equals(info2)
                        || info1.getIndex() == info2.getIndex()) {
                    return 0;
                } else {
                    return info1.getIndex() > info2.getIndex() ? 1 : -1;
                }
            }
        }
    }
}
