package com.renronor.ads;

import android.app.Activity;
import android.util.Log;

import com.renronor.ads.core.strategy.VideoAdStrategy;

/**
 * 激励视频广告
 */
public class MobgiVideoAd {

    public MobgiVideoAd(Activity activity, AdListener listener) {
        if (activity == null) {
            Log.e("tag_mobgi", "The current activity is null.");
            return;
        }
        VideoAdStrategy.get().init(activity, listener);
    }

    public boolean isReady(String blockId) {
        return VideoAdStrategy.get().isReady(blockId);
    }

    public void show(Activity activity, String blockId) {
        VideoAdStrategy.get().show(activity, blockId);
    }

    /**
     * 视频广告回调
     */
    public interface AdListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMsg);

        void onAdDisplayed(String blockId);

        void onAdClicked(String blockId);

        void onAdDismissed(String blockId, boolean reward);

        void onAdError(String blockId, int errorCode, String errorMsg);
    }
}
