package com.renronor.ads;

import android.app.Activity;
import android.util.Log;

import com.renronor.ads.core.strategy.InsertAdStrategy;

/**
 * 插屏广告
 */
public class MobgiInterstitialAd {

    public MobgiInterstitialAd(Activity activity, AdLoadListener listener) {
        if (activity == null) {
            Log.e("tag_mobgi", "The current activity is null.");
            return;
        }
        InsertAdStrategy.get().init(activity, listener);
    }

    public boolean isReady(String blockId) {
        return InsertAdStrategy.get().isReady(blockId, true);
    }

    public void show(Activity activity, String blockId, AdInteractionListener listener) {
        InsertAdStrategy.get().showAd(activity, blockId, listener);
    }

    /**
     * 插屏加载回调
     */
    public interface AdLoadListener {
        void onAdLoaded(String blockId);

        void onAdLoadFailed(String blockId, int errorCode, String errorMsg);
    }

    /**
     * 插屏展示回调
     */
    public interface AdInteractionListener {
        void onAdDisplayed();

        void onAdClicked();

        void onAdDismissed();

        void onAdError(int errorCode, String errorMsg);
    }
}
