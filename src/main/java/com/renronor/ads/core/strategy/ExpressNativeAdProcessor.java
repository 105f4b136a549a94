/*
 * Loads template-style native ads for one block across several ad platforms and passes one
 * platform's ad data to the caller's listener. performLoadAd turns away overlapping calls and
 * checks the block ID, the block impression limit and the network. It then either serves a
 * platform already in the ready set or starts loads on every eligible platform on the main thread.
 * Platforms report through the shared ListenerProxy, which adds successes to the ready set, picks
 * one with chooseADPlatform and counts failures down. Results reach the user only as mMainHandler
 * messages addressed to mImminentAdRequest, so resetAdRequest must run before each message is
 * built.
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
import com.renronor.ads.platform.nativead.AbstractExpressNativePlatform;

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
 * 功能：模板化信息流广告管理器
 */
public class ExpressNativeAdProcessor {
    private static final String TAG = "MobgiAds_ExpressNativeAdProcessor";

    /**
     * Values for Message.what on mMainHandler; the handler turns them into user events of type 1
     * (success) and 2 (failure).
     */
    private static final int MSG_LOAD_SUCCESS = 0x0100;
    private static final int MSG_LOAD_FAILED  = 0x0101;

    /**
     * In nanoseconds, to match System.nanoTime: 3*60*1000*1000 = 180,000,000 still fits in an int,
     * and the trailing 1000L widens the product to a long, giving 180,000,000,000 ns = 180 s.
     */
    private static final long THRESHOLD_REQUEST_INTERVAL = 3 * 60 * 1000 * 1000 * 1000L;//3分钟

    /**
     * The two lifecycle states that realLoadAd registers for; filled once in the static block
     * below.
     */
    private static Set<LifecycleManager.Status> statuses = new HashSet<>();

    private String                          blockId;
    private ConfigContainer                 mConfigContainer;
    private ListenerProxy                   mListenerProxy;
    /**
     * Non-null only while platform loads are in flight (set by updateAdRequest, cleared by
     * resetAdRequest); performLoadAd uses it to turn away overlapping calls.
     */
    private volatile AdRequest              mCurrAdRequest;
    /**
     * The request whose listener gets the next handler message; sendErrorMsg and the success paths
     * read it when they build the message.
     */
    private AdRequest                       mImminentAdRequest;
    /**
     * Platforms that finished loading but whose data has not yet been handed out; filled by
     * ListenerProxy and drained one entry per delivery.
     */
    private volatile Set<AbstractExpressNativePlatform>   mReadyPlatformList;
    private List<AbstractExpressNativePlatform>   mAllPlatformList;

    /**
     * System.nanoTime of the last accepted performLoadAd call; 0 until then, so the first call is
     * never throttled by it.
     */
    private long lastRequestTime = 0L;
    private Handler mMainHandler;

    /**
     * Forwards ON_RESUME to platforms implementing IUIDisplay and ON_DESTROY to those implementing
     * IUIDestroy, for every configured platform, not only loaded ones.
     */
    private LifecycleManager.LifecycleCallback lifecycleCallback = new LifecycleManager.LifecycleCallback() {

        @Override
        public void callback(LifecycleManager.Status status) {
            if (mAllPlatformList == null || mAllPlatformList.size() == 0) {
                return;
            }
            for (AbstractExpressNativePlatform platform : mAllPlatformList) {
                if (status.equals(LifecycleManager.Status.ON_RESUME) && (platform instanceof IUIDisplay)) {
                    ((IUIDisplay)platform).onResume();
                }else if (status.equals(LifecycleManager.Status.ON_DESTROY) && (platform instanceof IUIDestroy)) {
                    ((IUIDestroy)platform).onDestroy();
                }
            }
        }
    };

    static {
        statuses.add(LifecycleManager.Status.ON_RESUME);
        statuses.add(LifecycleManager.Status.ON_DESTROY);
    }

    /**
     * Package-private, so instances are created inside this package; the ready set starts empty
     * and one ListenerProxy is shared by all loads of this processor.
     */
    ExpressNativeAdProcessor(@NonNull String bid, ConfigContainer block,
                             List<AbstractExpressNativePlatform> platformList) {
        this.blockId = bid;
        this.mConfigContainer = block;
        this.mAllPlatformList = platformList;
        mListenerProxy = new ListenerProxy();
        mReadyPlatformList = new HashSet<>();

        // Bound to the main looper, so the user's listener is always called on the UI thread
        // whichever thread finished the load.
        mMainHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Every message carries Object[]{request, payload}; the payload is ad data on
                // success or an AdError on failure and is passed unchanged as the event extra.
                Object[] pair = (Object[]) msg.obj;
                AdRequest retriveRequest = (AdRequest) pair[0];
                switch (msg.what) {
                    case MSG_LOAD_SUCCESS:
                        if (retriveRequest != null && retriveRequest.getListener() != null) {
                            AdEventListener l = retriveRequest.getListener();
                            AdEvent event = new AdEvent(1, pair[1]);
                            l.onEvent(event);
                        } else {
                            LogUtil.e(TAG, "Fatal error: can not find user's request or listener instance.");
                        }
                        break;
                    case MSG_LOAD_FAILED:
                        if (retriveRequest != null && retriveRequest.getListener() != null) {
                            AdEventListener l = retriveRequest.getListener();
                            AdEvent event = new AdEvent(2, pair[1]);
                            l.onEvent(event);
                        } else {
                            LogUtil.e(TAG, "Fatal error: can not find user's request or listener instance.");
                        }
                        break;
                }
            }
        };
    }

    /**
     * 方法介绍: 判断当前时间与上次请求时间之间的时间间隔是否超过THRESHOLD_REQUEST_INTERVAL时间阈值,
     * 如果超过则认为本次请求可以放行
     *
     * @return true 请求超时; false 请求未超时
     */
    private boolean isRequestTimeout() {
        // True when at least 180 s have passed since lastRequestTime; e.g. a call 200 s after the
        // last accepted one returns true even if mCurrAdRequest is still set.
        long nowTime = System.nanoTime();
        return (nowTime - lastRequestTime) >= THRESHOLD_REQUEST_INTERVAL;
    }

    /**
     * Addresses the failure to whatever mImminentAdRequest holds now, which is why every caller
     * calls resetAdRequest(request) first.
     */
    private void sendErrorMsg(Object obj) {
        Message msg = mMainHandler.obtainMessage(MSG_LOAD_FAILED);
        msg.obj = new Object[]{mImminentAdRequest, obj};
        msg.sendToTarget();
    }

    /**
     * Synchronized on the processor, the same lock chooseADPlatform and the proxy's success path
     * take, so the ready set and request fields do not change mid-call.
     */
    public synchronized void performLoadAd(final Activity activity, final AdRequest request) {

        // A new call is dropped with no callback while a previous load is in flight and under 180
        // s old; after 180 s it goes through regardless.
        if (null != mCurrAdRequest && !isRequestTimeout()) {
            Log.e("tag_mobgi","The last load request was not completed, please try again later.");
            return;
        }
        // Stamped before any check, so a rejected block ID or network failure also restarts the
        // 180 s window.
        lastRequestTime = System.nanoTime();

        resetAdRequest(request);// 重置广告请求对象为当前请求

        String bid = request.getSlot().getBlockId();
        // An empty slot block ID skips this match and goes straight to the config lookup; only a
        // non-empty, different ID fails here with 2005.
        if (!StringUtil.isEmpty(bid) && !bid.equals(blockId)) {
            Log.w("tag_mobgi","The block ID("+bid+") does not be match or not exist.");

            resetAdRequest(request);// 重置广告请求对象为当前请求
            AdError adError = new AdError(2005, "Block id error(No found or mismatch).");
            sendErrorMsg(adError);
            return;
        }

        AppBlockConfig appBlock = mConfigContainer.getBlockConfigById(bid);
        // With no block config or no platforms the call ends with the same 2005 error as a
        // mismatched ID.
        if (appBlock == null || mAllPlatformList.size() == 0) {
            LogUtil.w(TAG,"appBlock="+appBlock+", PlatformList="+mAllPlatformList);
            Log.w("tag_mobgi","The block ID("+bid+") does not be match or not exist.");

            resetAdRequest(request);// 重置广告请求对象为当前请求
            AdError adError = new AdError(2005, "Block id error(No found or mismatch).");
            sendErrorMsg(adError);
            return;
        }

        // The block-wide impression cap is checked before the cache, so even cached ads are not
        // handed out once the cap is reached.
        if (isUpperImpressionLimit(appBlock)) {
            LogUtil.d(TAG, "The impressions of block "+bid+" is upper than limit.");

            resetAdRequest(request);
            AdError adError = new AdError(5003, "The impressions is out of limits.");
            sendErrorMsg(adError);
            return;
        }

        // Serving from the cache sends success without any network check or new load, and
        // mCurrAdRequest stays cleared, so the next call is not throttled.
        if (mReadyPlatformList.size() > 0) {//如果缓存中存在数据，使用缓存数据
            AbstractExpressNativePlatform platform = chooseADPlatform(mReadyPlatformList);
            if (null != platform) {
                LogUtil.d(TAG, "Local cache exists, using local cache...");
                resetAdRequest(request);// 重置广告请求对象为当前请求
                Message msg = mMainHandler.obtainMessage(MSG_LOAD_SUCCESS);
                msg.obj = new Object[]{mImminentAdRequest, platform.getNativeADData()};
                msg.sendToTarget();
                // Removed after delivery so the same loaded ad is never handed out twice.
                mReadyPlatformList.remove(platform);
                return;
            }
        }

        // On failure checkNetworkConnection has already sent the error message, so this only
        // stops.
        if (!checkNetworkConnection(request)) {
            return;
        }

        // Platforms over their own impression cap are skipped, and platforms whose status does not
        // call for a refresh are left to finish their current load.
        final List<AbstractExpressNativePlatform> waitLoadPlatformList = new ArrayList<>();
        for (AbstractExpressNativePlatform platform : mAllPlatformList) {
            if (isUpperPlatformImpressionLimit(bid, platform.getSupplierBlockInfo())) {
                LogUtil.d(TAG, "The impressions of platform "+platform.getMaskPlatformName()+" is upper than limit.");
            } else if(isPlatformNeedRefresh(platform)) {
                waitLoadPlatformList.add(platform);
            } else {
                LogUtil.d(TAG, "The platform "+platform.getRealPlatformName()+"[id="+platform.getPlatformId()+"] is loading or loaded.");
            }
        }

        if (waitLoadPlatformList.size() > 0) {
            // The proxy counts this number down on each failure; with 3 platforms dispatched the
            // 1001 error is sent only after the third failure.
            request.setPlatformNum(waitLoadPlatformList.size());
            // Marks the request in flight before loads start, so a second call within 180 s is
            // turned away.
            updateAdRequest(request);
            mListenerProxy.setAdRequest(request);
            // Platform loads always start on the main thread; off it, the work is posted to
            // mMainHandler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                realLoadAd(activity, request, waitLoadPlatformList);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        realLoadAd(activity, request, waitLoadPlatformList);
                    }
                });
            }
        } else {
            // No platform to load: no message is sent, so the listener gets no callback for this
            // call.
            LogUtil.d(TAG, "All AD platforms are loading or have loaded successfully.");
        }
    }

    private void realLoadAd(Activity activity, AdRequest request, List<AbstractExpressNativePlatform> waitLoadPlatformList) {
        for (AbstractExpressNativePlatform platform : waitLoadPlatformList) {
            // Called once per dispatched platform with the shared statuses set and
            // lifecycleCallback.
            LifecycleManager.get().registerActivity(activity, ExpressNativeAdProcessor.statuses, lifecycleCallback);

            platform.setAdEventListener(mListenerProxy);
            // Each platform gets a new slot carrying the processor's blockId plus the caller's ad
            // count and size, not the caller's slot object.
            platform.loadAd(activity, createNewSlot(blockId, request.getSlot()));
        }
    }

    /**
     * 方法介绍: 重置广告请求对象
     */
    private synchronized void resetAdRequest(AdRequest request) {
        // Makes request the target of the next handler message and clears the in-flight marker,
        // which lets the next performLoadAd through.
        mImminentAdRequest = request;
        mCurrAdRequest = null;
    }

    private synchronized void updateAdRequest(AdRequest request) {
        mCurrAdRequest = request;
    }

    /**
     * A platform is loaded again when its status code is 0, 3 or 4, or when it reports isTimeout.
     */
    private static boolean isPlatformNeedRefresh(AbstractExpressNativePlatform platform) {
        int code = platform.getStatusCode();
        return code == 0
                || code == 3
                || code == 4
                || platform.isTimeout();
    }

    private boolean checkNetworkConnection(AdRequest request) {
        // Disconnected: fails with 3002 before any platform is touched.
        if (!NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
            Log.w("tag_mobgi","No network connection!");
            resetAdRequest(request);// 重置广告请求对象为当前请求
            AdError error = new AdError(
                    3002, "Network disconnect");
            sendErrorMsg(error);
            return false;
        }

        GlobalConfig global = mConfigContainer.getGlobalConfig();
        // A global supportNetworkType of 0 allows loading only on Wi-Fi; any other network type
        // fails with 3003. A missing global config skips this check.
        if (global != null && global.getSupportNetworkType() == 0 &&
                NetworkUtil.NetworkType.NETWORK_WIFI != NetworkUtil.getNetworkType(ClientProperties.sApplicationContext)) {
            Log.w("tag_mobgi","Network type mismatch!");
            resetAdRequest(request);// 重置广告请求对象为当前请求
            AdError error = new AdError(
                    3003, "Network type mismatch.");
            sendErrorMsg(error);
            return false;
        }
        return true;
    }

    /**
     * Copies only block ID, ad count and size; any other slot settings are not passed to the
     * platforms.
     */
    private static AdSlot createNewSlot(String bid, AdSlot sourceSlot) {
        return new AdSlot.Builder()
                .setBlockId(bid)
                .setAdCount(sourceSlot.getAdCount())
                .setADSize(sourceSlot.getAdSize())
                .build();
    }

    /**
     * 方法介绍: 判断是否达到其展示次数限制
     *
     * @return true 已达到展示上限; false 未达到展示上限
     */
    private static boolean isUpperImpressionLimit(AppBlockConfig appBlock) {
        String bid = appBlock.getBlockId();
        ShowLimit showLimit = ShowLimitHelper.getShowLimit(bid);
        int impressionLimit = appBlock.getShowLimit();
        int impression = showLimit.getImpression();
        LogUtil.d(TAG, "The block(id = "+ bid +") is limited to " + impressionLimit + " impressions.");
        LogUtil.d(TAG, "The block(id = "+ bid +") has been shown " + impression + " times.");
        // A block limit of 0 means no cap; e.g. limit 5 with 5 recorded impressions returns true.
        if (impressionLimit != 0) {
            return showLimit.getImpression() >= impressionLimit;
        }
        return false;
    }

    /**
     * 方法介绍: 判断聚合平台是否达到其展示次数限制
     *
     * @return true 已达到展示上限; false 未达到展示上限
     */
    private static boolean isUpperPlatformImpressionLimit(String bid, SupplierBlockInfo supplier) {
        // A supplier limit of 0 or below means no cap, and no counter is read.
        if (supplier.getShowLimit() > 0) {
            ShowLimit showLimit = ShowLimitHelper.getShowLimit(getShowLimitKeyForPlatform(bid, supplier.getUniqueId(), supplier.isPrior()));
            return showLimit.getImpression() >= supplier.getShowLimit();
        }
        return false;
    }

    private static String getShowLimitKeyForPlatform(String bid, String uniqueId, boolean isPrior) {
        // The same key is built in the proxy's impression branch, so the counter checked here is
        // the one that branch increments; prior suppliers get a different suffix before hashing,
        // so their count is kept apart from the plain one.
        String key = bid+uniqueId;
        return isPrior ? Utils.md5(key + "priorit") : Utils.md5(key);
    }

    private class ListenerProxy implements AdEventListener {

        /**
         * Number of dispatched platforms still outstanding; set from the request and decremented
         * by onLoadFailed.
         */
        private volatile int platformNum;
        private volatile AdRequest mAdRequest;// 广告请求参数
        private AdEventListener listener;
        /**
         * Set by the first delivered success so later successes of the same round are not
         * delivered again.
         */
        private volatile boolean loadSuccess;

        /**
         * Errors collected this round, only logged when all platforms have failed; cleared by
         * setAdRequest.
         */
        private List<AdError> mErrorList = new ArrayList<AdError>(0);

        @Override
        public synchronized void onEvent(AdEvent event) {

            // Event type 1 is a platform load success, 2 a load failure, 4 an impression; 5 and 6
            // are ignored and any other type counts as a failure.
            switch (event.getType()) {
                case 1:
                    LogUtil.i(TAG, "AD platform load success callback, " + event);
                    Object[] extrass = event.getExtras();
                    // A success without a platform in extras[0] cannot be cached and is treated as
                    // a failure.
                    if (extrass[0] == null || !(extrass[0] instanceof AbstractExpressNativePlatform)) {
                        setAdRequest(null);// 重置广告请求对象为上一次请求
                        onLoadFailed(new Object[]{ new AdError(-1, "Unknown error!")});
                        return;
                    }
                    LogUtil.i(TAG, "11111111111111111111111");
                    // Locks the processor so the ready set and mImminentAdRequest do not change
                    // between picking a platform and sending its data.
                    synchronized (ExpressNativeAdProcessor.this) {
                        mReadyPlatformList.add((AbstractExpressNativePlatform)extrass[0]);
                        // Picks from the whole ready set, so a prior platform cached earlier can
                        // be delivered instead of the one that just loaded.
                        AbstractExpressNativePlatform readyPlatform = chooseADPlatform(mReadyPlatformList);
                        // Only the first success in a round is delivered; later successes stay in
                        // the ready set for the next performLoadAd and go through onLoadFailed
                        // below.
                        if (readyPlatform != null && !loadSuccess) {
                            loadSuccess = true;
                            setAdRequest(null);// 重置广告请求对象
                            Message msg = mMainHandler.obtainMessage(MSG_LOAD_SUCCESS);
                            msg.obj = new Object[]{mImminentAdRequest, readyPlatform.getNativeADData()};
                            msg.sendToTarget();
                            mReadyPlatformList.remove(readyPlatform);
                        } else {
                            LogUtil.i(TAG, "22222222222222222222222222");
                            setAdRequest(null);// 重置广告请求对象
                            onLoadFailed(new Object[]{ new AdError(-1, "Unknown error!")});
                        }
                    }
                    break;
                case 2:
                    LogUtil.i(TAG, "AD platform load failed callback, " + event);
                    onLoadFailed(event.getExtras());
                    break;
                case 5:
                case 6:
                    break;
                case 4:
                    Object[] extras = event.getExtras();
                    if (extras[0] != null && (extras[0] instanceof AbstractExpressNativePlatform)) {
                        AbstractExpressNativePlatform platform = (AbstractExpressNativePlatform)extras[0];
                        // 更新广告展示数据
                        ShowLimitHelper.updateShowLimit(blockId);
                        SupplierBlockInfo supplier = platform.getSupplierBlockInfo();
                        String key = getShowLimitKeyForPlatform(blockId, supplier.getUniqueId(), supplier.isPrior());
                        ShowLimitHelper.updateShowLimit(key);
                    } else {
                        LogUtil.d(TAG, "Display success, but no record.");
                    }
                    break;
                // Any unrecognised event type counts toward the failure total.
                default:
                    onLoadFailed(new Object[]{ new AdError(-1, "Unknown error!")});
                    break;
            }
        }

        private synchronized void onLoadFailed(Object[] objs) {
            // Decrements before checking, so the error is sent on the call that takes the count to
            // 0; extras[0] must be an AdError or the cast throws.
            platformNum--;
            mErrorList.add((AdError)objs[0]);
            if (platformNum <= 0) {
                Log.e("tag_mobgi","All platform load failed: " + mErrorList.toString());
                setAdRequest(null);// 重置广告请求对象
                sendErrorMsg(new AdError(1001, "No AD ready."));
            }
        }

        public void setAdRequest(AdRequest request) {
            String info = "";
            // A non-null request arms the proxy for a new round: count, listener, success flag and
            // error list are all reset.
            if (request != null) {
                platformNum = request.getPlatformNum();
                listener = request.getListener();
                mAdRequest = request;
                loadSuccess = false;
                mErrorList.clear();

                info = "\u8bbe\u7f6e\u5e7f\u544a\u5546\u8bf7\u6c42\u76d1\u542c\uff0c\u672c\u6b21\u8bf7\u6c42\uff0c\u5e7f\u544a\u5546\u6570\u91cf\u4e3a: " + platformNum;
            } else {
                // Null ends the round: the stored request becomes the message target again and the
                // in-flight marker is cleared.
                resetAdRequest(mAdRequest);// 重置广告请求对象为上一次请求
                info = "\u91cd\u7f6e\u5e7f\u544a\u8bf7\u6c42\uff0c\u7b49\u5f85\u4e0b\u6b21\u8bf7\u6c42\u5230\u6765\uff01";
            }
            LogUtil.d(TAG, info);
        }
    }

    /**
     * Orders platforms by supplier index, lowest first; e.g. indexes 1 and 3 compare as -1, so
     * index 1 sorts ahead.
     */
    static class PriorityComparator implements Comparator<AbstractExpressNativePlatform> {
        @Override
        public int compare(AbstractExpressNativePlatform lhs, AbstractExpressNativePlatform rhs) {
            // Null platforms, null or equal supplier info, and equal indexes all compare as 0 and
            // keep their relative order under Collections.sort.
            if (lhs == null || rhs == null)
                return 0;

            if (lhs.equals(rhs))
                return 0;

            SupplierBlockInfo linfo = lhs.getSupplierBlockInfo();
            SupplierBlockInfo rinfo = rhs.getSupplierBlockInfo();

            if (linfo == null || rinfo == null || linfo.equals(rinfo))
                return 0;

            if (linfo.getIndex() == rinfo.getIndex()) {
                return 0;
            }

            if (linfo.getIndex() > rinfo.getIndex()) {
                return 1;
            }

            return -1;
        }
    }

    /**
     * A single ready platform is returned regardless of priority or rate; with more, any prior
     * platform wins over all normal ones.
     */
    private synchronized AbstractExpressNativePlatform chooseADPlatform(Set<AbstractExpressNativePlatform> readyPlatformList) {
        AbstractExpressNativePlatform readyPlatform = null;
        if (readyPlatformList.size() > 0) {
            if (readyPlatformList.size() == 1) {
                readyPlatform = (AbstractExpressNativePlatform)readyPlatformList.toArray()[0];
            } else {
                List<AbstractExpressNativePlatform> priorityList = new ArrayList<>();
                List<AbstractExpressNativePlatform> normalList = new ArrayList<>();

                Iterator<AbstractExpressNativePlatform> iterator = readyPlatformList.iterator();
                while (iterator.hasNext()) {
                    AbstractExpressNativePlatform platform = iterator.next();
                    if (platform.isPrior()){// 优先级广告商
                        priorityList.add(platform);
                    } else {
                        normalList.add(platform);
                    }
                }
                // Normal platforms are only drawn from when no prior platform is ready.
                readyPlatform = choosePriorADPlatform(priorityList);
                if(null == readyPlatform){
                    readyPlatform = chooseNormalADPlatform(normalList);
                }
            }
        }
        return readyPlatform;
    }

    private AbstractExpressNativePlatform chooseNormalADPlatform(List<AbstractExpressNativePlatform> normalList) {
        AbstractExpressNativePlatform readyPlatform = null;
        if(normalList.size() > 0){
            readyPlatform = pickGenericPlatform(normalList);
        }
        return readyPlatform;
    }

    private AbstractExpressNativePlatform choosePriorADPlatform(List<AbstractExpressNativePlatform> priorityList) {
        AbstractExpressNativePlatform readyPlatform = null;

        if (priorityList.size() > 0) {
            // Sorts the caller's temporary list in place; the lowest index is taken.
            Collections.sort(priorityList, new PriorityComparator());//按index由小到大排序
            readyPlatform = priorityList.get(0);
        }
        return readyPlatform;
    }

    /**
     * 功能：广告商通用选择方
     * <p>
     * 从指定的广告商列表中, 按流量组各自占比决定是否选中, 并返回被选中的对象,
     * 设定A广告商占比20%，B广告商占比30%，C广告商占比50%。一轮请求后A被选中的概率为20%，
     * B被选中的概率为30%，C被选中的概率为50%。计算方法为表示区间长度为100，
     * 则A的表示区间为[0,19]，B的表示区间为[20,49]，C的表示区间为[50,99]。
     * 如抽中号码为35，则获得广告的为B
     *
     * @param platforms 广告商列表
     * @return 选中的广告商, 未选中时返回null
     */
    private AbstractExpressNativePlatform pickGenericPlatform(List<AbstractExpressNativePlatform> platforms) {

        if (null == platforms || platforms.isEmpty()) {
            return null;
        } else if (platforms.size() == 1) {
            return platforms.get(0);
        }
        try {
            // 各个广告商的权重的累计和
            int[] rates = new int[platforms.size()];
            // Rates are fractions summed cumulatively and scaled by 100; e.g. rates 0.25 and 0.75
            // give bounds [25, 100], so a draw of 30 selects the second platform.
            double sum = 0;
            int seed = 0;
            float rate = 0;

            for (int i = 0; i < rates.length; i++) {
                // A platform without supplier info keeps bound 0 and can never be drawn, since no
                // draw is below 0.
                if(platforms.get(i).getSupplierBlockInfo() == null)
                    continue;
                rate = platforms.get(i).getSupplierBlockInfo().getRate();
                sum += rate;
                rates[i] = (int) (100 * sum);
                // Ends as the last computed bound, i.e. the scaled total of all rates and the
                // exclusive upper limit of the draw.
                seed = rates[i];
            }

            LogUtil.d(TAG, "The random seed\uff1a"+seed);
            // 生成随机数，在范围内的即选中
            seed = new Random().nextInt(seed);
            LogUtil.d(TAG, "The random value\uff1a"+seed);
            // Returns the first platform whose cumulative bound exceeds the draw, so a platform's
            // share of [0, seed) equals its rate.
            for (int i = 0; i < rates.length; i++) {
                if (seed < rates[i]) { return platforms.get(i); }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reports the masked names of platforms waiting in the ready set as a JSON object with each
     * name mapped to true; platforms sharing a masked name show as one key.
     */
    public String getReadyPlatformSet() {
        if (null != mReadyPlatformList) {
            Iterator<AbstractExpressNativePlatform> iterator = mReadyPlatformList.iterator();
            Map<String, Boolean> map = new HashMap<>();
            while (iterator.hasNext()) {
                AbstractExpressNativePlatform next = iterator.next();
                map.put(next.getMaskPlatformName(), true);
            }
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        }
        return "";
    }
}
