package com.renronor.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.renronor.ads.adutil.parser.NativeAdBeanPro;
import com.renronor.ads.core.strategy.NativeAdStrategy;

import java.util.Map;

/**
 * 原生（数据）广告：开发者取得广告数据自行渲染，展示与点击时回报
 */
public class MobgiNativeAd {

    public MobgiNativeAd(Activity activity, NativeAdListener listener) {
        if (activity == null) {
            Log.e("tag_mobgi", "The current activity is null.");
            return;
        }
        NativeAdStrategy.get().init(activity, listener);
    }

    public NativeAdBeanPro getAdData(String blockId) {
        return NativeAdStrategy.get().getAdData(blockId);
    }

    public void onAdExposure(View adView, NativeAdBeanPro adBeanPro) {
        NativeAdStrategy.get().onAdExposure(adView, adBeanPro);
    }

    public void onAdClick(View adView, NativeAdBeanPro adBeanPro) {
        NativeAdStrategy.get().onAdClick(adView, adBeanPro);
    }

    public void onAdClick(View adView, Map<String, Float> clickParams, NativeAdBeanPro adBeanPro) {
        NativeAdStrategy.get().onAdClick(adView, clickParams, adBeanPro);
    }

    public void onAdClose(View adView, NativeAdBeanPro adBeanPro) {
        NativeAdStrategy.get().onAdClose(adView, adBeanPro);
    }

    /**
     * 原生广告回调
     */
    public interface NativeAdListener {
        void onAdLoaded(String blockId);

        void onAdLoadFailed(String blockId, int errorCode, String errorMsg);

        void onAdDisplayed(String blockId);

        void onAdClicked(String blockId);
    }
}
