package com.renronor.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.renronor.ads.core.banner.BannerStrategy;

/**
 * 横幅广告
 */
public class MobgiBannerAd {

    private final Activity mActivity;
    private final String mBlockId;

    public MobgiBannerAd(Activity activity, String blockId) {
        mActivity = activity;
        mBlockId = blockId;
    }

    public void load(AdLoadListener listener) {
        if (mActivity == null || mBlockId == null) {
            Log.e("tag_mobgi", "The current activity or block id is null.");
            if (listener != null) {
                listener.onAdLoadFailed(mBlockId, 4001, "Invalid arguments.");
            }
            return;
        }
        BannerStrategy.getInstance().load(this, mBlockId, mActivity, listener);
    }

    public boolean isReady() {
        return BannerStrategy.getInstance().isLoadSuccessful(mBlockId);
    }

    public void show(ViewGroup container, AdInteractionListener listener) {
        BannerStrategy.getInstance().chooseAndShow(mBlockId, container, mActivity, listener);
    }

    public void destroy() {
        BannerStrategy.getInstance().release(mBlockId);
    }

    /**
     * 横幅加载回调
     */
    public interface AdLoadListener {
        void onAdLoaded(String blockId);

        void onAdLoadFailed(String blockId, int errorCode, String errorMsg);
    }

    /**
     * 横幅展示回调
     */
    public interface AdInteractionListener {
        void onAdDisplay(String blockId);

        void onAdClicked(String blockId);

        void onAdClose(String blockId);

        void onAdError(String blockId, int errorCode, String errorMsg);
    }
}
