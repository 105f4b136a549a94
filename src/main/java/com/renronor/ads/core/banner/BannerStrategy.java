/*
 * Coordinates banner ads per block id through one lazily created shared instance. load() refreshes
 * server configuration when needed, parses the prior and normal platform sets into the platform
 * processor, then asks it to load. chooseAndShow() checks the impression limit and readiness
 * before handing the parent view to the processor. The block-to-container table lets a repeat show
 * clear the previous container and lets release() empty it. Caller listeners are wrapped in
 * proxies that log every callback and tolerate a null listener; the interaction proxy also records
 * impressions and clears the table entry on close.
 */
package com.renronor.ads.core.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renronor.ads.MobgiBannerAd;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.banner.bean.BannerPlatformBean;
import com.renronor.ads.core.banner.config.BannerConfigProcessor;
import com.renronor.ads.core.banner.platform.BannerListenerReceiver;
import com.renronor.ads.core.banner.platform.BannerPlatformContainer;
import com.renronor.ads.core.banner.platform.BannerPlatformProcessor;
import com.renronor.ads.core.banner.strategy.StrategyType;
import com.renronor.ads.core.helper.ShowLimitHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

/**
 * 横幅广告策略
 */
public class BannerStrategy {

    private static final String TAG = "MobgiAds_BannerStrategy";
    private static BannerStrategy INSTANCE = null;
    private final HashMap<String, MobgiBannerAd> mAdIntanceMap = new HashMap<>();
    /**
     * Holds containers weakly so a destroyed layout can still be collected; after onAdClose an
     * entry may also map to null, and every reader checks for that.
     */
    private final HashMap<String, WeakReference<ViewGroup>> mDisplayTables = new HashMap<>();
    private BannerPlatformProcessor mPlatformProcessor;
    private BannerConfigProcessor mConfigProcessor;

    /**
     * Creates the instance on the first call with a check, a lock on the class and a second check,
     * so concurrent first callers share one instance.
     */
    public static BannerStrategy getInstance() {
        if (INSTANCE == null) {
            synchronized (BannerStrategy.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BannerStrategy();
                }
            }
        }
        return INSTANCE;
    }

    private BannerStrategy() {
        mConfigProcessor = new BannerConfigProcessor();
        mPlatformProcessor = new BannerPlatformProcessor(new BannerPlatformContainer(), new BannerListenerReceiver());
        LogUtil.d(TAG, "Platform list : " + mPlatformProcessor.getSDKList());
        // Sends event type 15 with no block id once, when the single instance is built.
        reportEvent("15");
    }

    /**
     * A forced parse, used after a config refresh, reparses even an already parsed block;
     * otherwise each block is parsed only once. Prior is passed to the processor before Normal for
     * the same block.
     */
    private void parsePlatformConfig(String ourBlockId, boolean shouldForceParse) {
        if (shouldForceParse || !mPlatformProcessor.isParse(ourBlockId)) {
            Set<BannerPlatformBean> priorPlatformSet = mConfigProcessor.getConfigs(ourBlockId, StrategyType.Prior);
            Set<BannerPlatformBean> normalPlatformSet = mConfigProcessor.getConfigs(ourBlockId, StrategyType.Normal);
            mPlatformProcessor.parseBlockConfig(ourBlockId, StrategyType.Prior, priorPlatformSet, shouldForceParse);
            mPlatformProcessor.parseBlockConfig(ourBlockId, StrategyType.Normal, normalPlatformSet, shouldForceParse);
        }
    }

    private void realLoad(@NonNull String ourBlockId, @NonNull Activity activity, MobgiBannerAd.AdLoadListener listener, boolean shouldForceParse) {
        LogUtil.d(TAG, "Start to load ads...");
        parsePlatformConfig(ourBlockId, shouldForceParse);
        mPlatformProcessor.loadAd(ourBlockId, activity, listener);
    }

    private void reportEvent(String eventType) {
        reportEvent(eventType, null);
    }

    private void reportEvent(String eventType, String ourBlockId) {
        ReportHelper.Builder reportBuilder = new ReportHelper.Builder().setEventType(eventType);
        if (!TextUtils.isEmpty(ourBlockId)) {
            reportBuilder.setBlockId(ourBlockId);
        }
        ReportHelper.getInstance().reportBanner(reportBuilder);
    }

    /**
     * The proxy is built first so that the limit and not-ready errors below reach the caller
     * through the same logging path as platform errors.
     */
    public void chooseAndShow(@NonNull String ourBlockId, @NonNull ViewGroup parent, @NonNull Activity activity, @Nullable MobgiBannerAd.AdInteractionListener listener) {

        MobgiBannerAd.AdInteractionListener listenerProxy = new InteractionListenerProxy(listener);
        // Over the limit, the caller gets error 5003 and the block's platform resources are
        // released before returning, so nothing is shown.
        if (mConfigProcessor.isOverLimit(ourBlockId)) {
            LogUtil.w(TAG, "It's over showLimit [blockId = " + ourBlockId + "]");
            listenerProxy.onAdError(ourBlockId, 5003, "The impressions is out of limits.");
            mPlatformProcessor.releaseAdResource(ourBlockId);
            return;
        }

        // If this block is still shown in a live container, that container is emptied before
        // showing again, even when no new ad turns out to be ready.
        WeakReference<ViewGroup> displayTableRef = mDisplayTables.get(ourBlockId);
        if (displayTableRef != null && displayTableRef.get() != null) {
            LogUtil.w(TAG, ourBlockId + " already on display.");
            displayTableRef.get().removeAllViews();
        }
        // Only a ready block is reported as event 1700 and recorded with its new parent; otherwise
        // the caller gets error 1001 and the table keeps its old entry.
        if (isLoadSuccessful(ourBlockId)) {
            reportEvent("1700", ourBlockId);
            synchronized (mDisplayTables) {
                mDisplayTables.put(ourBlockId, new WeakReference<>(parent));
            }
            mPlatformProcessor.chooseAndShow(ourBlockId, parent, activity, listenerProxy);
        } else {
            //加载失败或者没有广告可以展示
            LogUtil.w(TAG, ourBlockId + " no ready");
            listenerProxy.onAdError(ourBlockId, 1001, "No AD ready.");
        }
    }

    /**
     * Returns an empty string when no platform processor exists; otherwise returns the processor's
     * description of the block's ready platforms.
     */
    public String getReadyPlatformSet(String ourBlockId) {
        if (mPlatformProcessor != null) {
            return mPlatformProcessor.getReadyPlatformSet(ourBlockId);
        }
        return "";
    }

    public boolean isLoadSuccessful(String ourBlockId) {
        return mPlatformProcessor.isReady(ourBlockId);
    }

    public void load(MobgiBannerAd adInstance, @NonNull String ourBlockId, @NonNull Activity activity, @Nullable MobgiBannerAd.AdLoadListener listener) {
        LogUtil.d(TAG, "--------------- loadAd ---------------");
        mAdIntanceMap.put(ourBlockId, adInstance);
        MobgiBannerAd.AdLoadListener listenerProxy = new LoadListenerProxy(listener);
        // When a refresh is needed, loading waits for the asynchronous callback. On success it
        // reloads with a forced parse so the new config replaces the old one. On failure it
        // reports load error 500101 without falling back to the existing config.
        if (mConfigProcessor.needRefreshConfig()) {
            mConfigProcessor.refreshBannerConfig(mPlatformProcessor.getSDKList(), new BannerConfigProcessor.RefreshCallback() {
                @Override
                public void onComplete() {
                    realLoad(ourBlockId, activity, listenerProxy, true);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    LogUtil.i(TAG, "refresh config Failed, errorCode=" + errorCode + ",msg=" + msg);
                    listenerProxy.onAdLoadFailed(ourBlockId, 500101, "Data error from server.");
                }
            });
        } else {
            realLoad(ourBlockId, activity, listenerProxy, false);
        }
    }

    public void release() {
    }

    /**
     * Empties and forgets the block's container under the table lock, then lets the platform
     * processor release the block.
     */
    public void release(String ourBlockId) {
        LogUtil.d(TAG, "Destroy banner block : " + ourBlockId);
        synchronized (mDisplayTables) {
            WeakReference<ViewGroup> displayTableRef = mDisplayTables.get(ourBlockId);
            if (displayTableRef != null && displayTableRef.get() != null) {
                displayTableRef.get().removeAllViews();
            }
            mDisplayTables.remove(ourBlockId);
        }
        if (mPlatformProcessor != null) {
            mPlatformProcessor.release(ourBlockId);
        }
    }

    private class LoadListenerProxy implements MobgiBannerAd.AdLoadListener {

        private MobgiBannerAd.AdLoadListener mListener;

        LoadListenerProxy(MobgiBannerAd.AdLoadListener listener) {
            mListener = listener;
        }

        @Override
        public void onAdLoadFailed(String ourBlockId, int errorCode, String msg) {
            LogUtil.i(TAG, "onAdLoadFailed [ourBlockId=" + ourBlockId + ",errorCode=" + errorCode + ",msg=" + msg + "]");
            if (mListener != null) {
                mListener.onAdLoadFailed(ourBlockId, errorCode, msg);
            }
        }

        @Override
        public void onAdLoaded(String ourBlockId) {
            LogUtil.i(TAG, "onAdLoaded [ourBlockId=" + ourBlockId + "]");
            if (mListener != null) {
                mListener.onAdLoaded(ourBlockId);
            }
        }

    }

    private class InteractionListenerProxy implements MobgiBannerAd.AdInteractionListener {

        private MobgiBannerAd.AdInteractionListener mListener;

        InteractionListenerProxy(@Nullable MobgiBannerAd.AdInteractionListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onAdClicked(String ourBlockId) {
            LogUtil.i(TAG, "onAdClicked [ourBlockId=" + ourBlockId + "]");
            if (mListener != null) {
                mListener.onAdClicked(ourBlockId);
            }
        }

        @Override
        public void onAdClose(String ourBlockId) {
            LogUtil.i(TAG, "onAdClose [ourBlockId=" + ourBlockId + "]");
            synchronized (mDisplayTables) {
                // Stores null rather than removing the key, so a later chooseAndShow finds no live
                // container and clears nothing.
                mDisplayTables.put(ourBlockId, null);
            }
            if (mListener != null) {
                mListener.onAdClose(ourBlockId);
            }
        }

        @Override
        public void onAdDisplay(String ourBlockId) {
            // Counts the impression before the caller is notified, so the count is updated even
            // when no listener was given.
            ShowLimitHelper.updateShowLimit(ourBlockId);
            LogUtil.i(TAG, "onAdDisplay [ourBlockId=" + ourBlockId + "]");
            if (mListener != null) {
                mListener.onAdDisplay(ourBlockId);
            }
        }

        @Override
        public void onAdError(String ourBlockId, int errorCode, String msg) {
            LogUtil.i(TAG, "onAdError [ourBlockId=" + ourBlockId + ",errorCode=" + errorCode + ",msg=" + msg + "]");
            if (mListener != null) {
                mListener.onAdError(ourBlockId, errorCode, msg);
            }
        }

    }

}
