/*
 * Loads template ads for an Activity. The factory rejects a null activity. The constructor checks
 * SDK readiness once and, if ready, initializes the shared ExpressNativeAdStrategy with this
 * instance. load validates the slot and hands off to that strategy, turning its AdEvent callbacks
 * into NativeAdLoadListener calls. Every result passes through a LoadListenerProxy, so a null user
 * listener is tolerated.
 */
package com.renronor.ads.ads.api;

import android.app.Activity;
import android.util.Log;

import com.renronor.ads.MobgiAds;
import com.renronor.ads.common.utils.StringUtil;
import com.renronor.ads.core.strategy.AdEvent;
import com.renronor.ads.core.strategy.AdEventListener;
import com.renronor.ads.core.strategy.ExpressNativeAdStrategy;

import java.util.List;

/**
 * 模版广告的顶级接口类，对外加载接口方法
 */
public class MobgiExpressNativeAd {

    private LoadListenerProxy loadListenerProxy;
    /**
     * Only the constructor ever clears this flag. If the SDK was not ready then, every later load
     * fails with 2002.
     */
    private volatile boolean sdkEnable = true;
    private Activity activity;

    private MobgiExpressNativeAd(Activity activity) {
        if (MobgiAds.isSdkReady()) {
            this.activity = activity;
            ExpressNativeAdStrategy.getInstance().initialize(this, activity);
        } else {
            sdkEnable = false;
        }
    }

    /**
     * 创建Ad加载实例
     */
    public static MobgiExpressNativeAd create(Activity activity) {
        if (activity == null) {
            Log.e("tag_mobgi", "The current activity is null.");
            return null;
        }
        return new MobgiExpressNativeAd(activity);
    }

    /**
     * 加载广告并返回广告数据
     */
    public void load(AdSlot adSlot, NativeAdLoadListener listener) {
        // Each load replaces the proxy, and the event callback reads this field when it fires, so
        // a result from an earlier load reaches the latest listener.
        loadListenerProxy = new LoadListenerProxy(listener);
        if (sdkEnable) {
            // A null slot or empty block id fails with 4001 before the strategy is called.
            if (adSlot == null || StringUtil.isEmpty(adSlot.getBlockId())) {
                loadListenerProxy.onAdError(new AdError(4001, "Invalid arguments."));
                return;
            }
            ExpressNativeAdStrategy.getInstance().loadAd(activity, this, adSlot, new AdEventListener() {
                @Override
                public void onEvent(AdEvent event) {
                    Log.d("MobgiAds", "Express native ad load result in thread " + Thread.currentThread().getName());
                    // Type 1 carries the ad list and type 2 an AdError, each as the first extra;
                    // any other type is ignored.
                    switch (event.getType()) {
                        case 1://加载成功
                            loadListenerProxy.onAdLoaded((List<ExpressNativeAdData>) event.getExtras()[0]);
                            break;
                        case 2://加载失败
                            loadListenerProxy.onAdError((AdError) event.getExtras()[0]);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            loadListenerProxy.onAdError(new AdError(2002, "MobgiAds(SDK) initialize failed."));
        }
    }

    /**
     * ExpressNativeAd loading listener.
     */
    public interface NativeAdLoadListener {

        void onAdLoaded(List<ExpressNativeAdData> ads);

        void onAdError(AdError error);
    }

    /**
     * ExpressNativeAd interaction listener.
     */
    public interface NativeAdInteractionListener {

        void onAdShow();

        void onAdError(AdError error);

        void onAdClick();
    }

    /**
     * The user proxy of {@link NativeAdLoadListener}
     */
    static class LoadListenerProxy implements NativeAdLoadListener {

        private NativeAdLoadListener loadListener;

        LoadListenerProxy(NativeAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdError(AdError error) {
            // With no user listener, results and errors are dropped without notice.
            if (loadListener != null) {
                loadListener.onAdError(error);
            }
        }

        @Override
        public void onAdLoaded(List<ExpressNativeAdData> data) {
            if (loadListener != null) {
                loadListener.onAdLoaded(data);
            }
        }
    }
}
