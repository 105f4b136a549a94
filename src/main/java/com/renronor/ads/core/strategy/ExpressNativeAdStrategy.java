/*
 * Loads express native ads through one shared strategy object. initialize records each ad with its
 * activity and starts the config load once; loadAd asks the config processor for the config and
 * hands the request to a per-block processor. The platform pool is built once, from the first
 * effective config, and one processor is cached and reused for each block id. A config error or an
 * invalid config becomes a failure event posted to a main-looper handler, which passes it to the
 * request's listener on the main thread.
 */
package com.renronor.ads.core.strategy;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.renronor.ads.ads.api.AdError;
import com.renronor.ads.ads.api.AdSlot;
import com.renronor.ads.ads.api.MobgiExpressNativeAd;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.app.WeakHandler;
import com.renronor.ads.core.config.ConfigContainer;
import com.renronor.ads.core.config.ExpressNativeAdConfigProcessor;
import com.renronor.ads.core.factory.ExpressNativeAdFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ExpressNativeAdStrategy implements WeakHandler.HandlerCallback {
    private final static String TAG = "MobgiAds_ExpressNativeAdStrategy";

    private final static int MSG_CONFIG_LOAD_SUCCESS = 0x10;
    private final static int MSG_CONFIG_LOAD_FAILED = MSG_CONFIG_LOAD_SUCCESS + 1;

    private static ExpressNativeAdStrategy INSTANCE = null;

    private boolean initialized = false;
    /**
     * Becomes true at the first effective config and goes back to false on a config error, so the
     * next effective config reports the event again.
     */
    private volatile boolean configReady = false;
    private volatile boolean configEnable = false;

    private WeakHandler mMainHandler;
    private ExpressNativeAdConfigProcessor mConfigProcessor;
    /**
     * Each ad maps to its activity through a weak reference, so this table does not keep the
     * activity alive; entries are only ever added.
     */
    private Map<MobgiExpressNativeAd, WeakReference<Activity>> mAdInstanceTable;

    /**
     * One processor per block id, created on the first effective-config load for that block.
     */
    private Map<String, ExpressNativeAdProcessor> mAdDispatcherMap;
    private ExpressNativeAdPlatformPool mAdPlatformPool;

    private ExpressNativeAdStrategy() {
        mMainHandler = new WeakHandler(Looper.getMainLooper(), this);
        mConfigProcessor = new ExpressNativeAdConfigProcessor();
        mAdInstanceTable = new HashMap<>();
        mAdDispatcherMap = new HashMap<>();
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static ExpressNativeAdStrategy getInstance() {
        if (INSTANCE == null) {
            synchronized (ExpressNativeAdStrategy.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ExpressNativeAdStrategy();
                }
            }
        }

        return INSTANCE;
    }

    private void reportConfigEvent(String eventType) {
        ReportHelper.Builder builder = new ReportHelper.Builder().
                setEventType(eventType);
        ReportHelper.getInstance().reportExpressNative(builder);
    }

    /**
     * Returns an empty string until some load has created a processor for this block.
     */
    public String getReadyPlatformSet(String blockId) {
        ExpressNativeAdProcessor dispatcher = mAdDispatcherMap.get(blockId);
        if (dispatcher != null) {
            return dispatcher.getReadyPlatformSet();
        }
        return "";
    }

    /**
     * Runs on the main looper because mMainHandler is bound to it, so the listener is called on
     * the main thread.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONFIG_LOAD_FAILED:
                AdEvent failedEvent = (AdEvent) msg.obj;
                // The event is delivered only if it carries an AdRequest at extras index 1, as
                // loadAd builds it; any other message is dropped without a callback.
                if (failedEvent != null && failedEvent.getExtras() != null &&
                        failedEvent.getExtras().length > 1 &&
                        (failedEvent.getExtras()[1] instanceof AdRequest)) {
                    AdRequest request = (AdRequest) failedEvent.getExtras()[1];
                    // Clears that slot before delivery, so the event the listener receives no
                    // longer holds the request.
                    failedEvent.getExtras()[1] = null;
                    if (request.getListener() != null) {
                        request.getListener().onEvent(failedEvent);
                    }
                }
                break;
        }
    }

    public void initialize(MobgiExpressNativeAd expressNativeAd, Activity activity) {

        LogUtil.i(TAG, "version:4.6.1.0 productName:MobgiExpressNativeAd");
        LogUtil.i(TAG, "----------MobgiExpressNativeAd INIT----------");

        // Runs on every call, not just the first; calling again with the same ad replaces its
        // activity.
        mAdInstanceTable.put(expressNativeAd, new WeakReference<>(activity));

        // Only the first call logs the platform list, sends the two report events and starts the
        // config load; later calls only record the ad.
        if (!initialized) {
            LogUtil.d(TAG, "Ad platforms: " + ExpressNativeAdFactory.getInstance().getPlatformList());
            initialized = true;
            reportConfigEvent("15");
            // Reset before the load so that the first effective config seen in loadAd sends the
            // "02" report.
            configReady = false;
            reportConfigEvent("01");
            mConfigProcessor.loadConfig();
        }
    }

    public synchronized void loadAd(final Activity activity, final MobgiExpressNativeAd expressNativeAd,
                                    AdSlot adSlot, AdEventListener eventListener) {
        final AdRequest request = new AdRequest(expressNativeAd, 11, adSlot, eventListener);
        final String blockId = request.getSlot().getBlockId();
        LogUtil.i(TAG, "Start to load fixed native ads for block " + blockId);
        mConfigProcessor.loadConfig(new RequestCallback() {
            @Override
            public void onComplete(Object... extras) {
                LogUtil.i(TAG, "Load config successfully, the current thread : " + Thread.currentThread().getName());
                ConfigContainer effectiveConfig = mConfigProcessor.getConfig();
                // Recomputed on each completion; a null config counts as not effective and takes
                // the failure branch.
                configEnable = effectiveConfig != null && effectiveConfig.isEffective();
                if (configEnable) {
                    LogUtil.d(TAG, "Config is effective " + mConfigProcessor.getConfig().isEffective());
                    if (!configReady) {
                        configReady = true;
                        reportConfigEvent("02");
                    }
                    // The pool comes only from the first effective config; later configs do not
                    // rebuild it, so every block's platform list comes from that first config.
                    if (mAdPlatformPool == null) {
                        mAdPlatformPool = new ExpressNativeAdPlatformPool(effectiveConfig);
                    }
                    ExpressNativeAdProcessor dispatcher = mAdDispatcherMap.get(blockId);
                    // The first load for a block creates the processor with the current config;
                    // later loads reuse it even if the config has changed since.
                    if (dispatcher == null) {
                        dispatcher = new ExpressNativeAdProcessor(blockId, effectiveConfig,
                                mAdPlatformPool.getPlatformList(blockId));
                        mAdDispatcherMap.put(blockId, dispatcher);
                    }

                    dispatcher.performLoadAd(activity, request);

                } else {
                    LogUtil.w(TAG, "Network config already return, but it is invalid.");
                    // An invalid config fails with code 5001 through the same handler path as
                    // onError, so the listener hears of both failure kinds on the main thread.
                    AdEvent failedEvent = new AdEvent(2,
                            new AdError(5001,
                                    "Invalid config."), request);
                    Message message = mMainHandler.obtainMessage();
                    message.what = MSG_CONFIG_LOAD_FAILED;
                    message.obj = failedEvent;
                    message.sendToTarget();
                }
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.i(TAG, "Failed to load config, the current thread : " + Thread.currentThread().getName());
                // Resetting this means a later effective config sends the "02" report again.
                configReady = false;
                AdEvent failedEvent = new AdEvent(2,
                        new AdError(code, error), request);
                Message message = mMainHandler.obtainMessage();
                message.what = MSG_CONFIG_LOAD_FAILED;
                message.obj = failedEvent;
                message.sendToTarget();
            }
        });

    }

}
