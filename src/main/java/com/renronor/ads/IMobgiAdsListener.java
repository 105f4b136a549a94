package com.renronor.ads;

/**
 * 旧版广告回调（视频、开屏）
 */
public interface IMobgiAdsListener {

    void onAdsReady(String blockId);

    void onAdsPresent(String blockId);

    void onAdsClick(String blockId);

    void onAdsDismissed(String blockId, MobgiAds.FinishState finishState);

    void onAdsFailure(String blockId, MobgiAdsError error, String msg);
}
