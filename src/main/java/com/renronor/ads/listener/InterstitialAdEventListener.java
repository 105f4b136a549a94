/*
 * Per-block callbacks for an ad's load, show, click and close. onAdShow also names the platform
 * that is serving.
 */
package com.renronor.ads.listener;

import com.renronor.ads.MobgiAdsError;

public interface InterstitialAdEventListener {
    //广告数据加载失败
    void onAdFailed(String blockId, MobgiAdsError error, String message);

    //成功加载广告数据
    void onCacheReady(String blockId);

    //广告显示
    void onAdShow(String blockId, String currentPlatformId);

    //广告被点击
    void onAdClick(String blockId);

    //广告关闭
    void onAdClose(String blockId);
}
