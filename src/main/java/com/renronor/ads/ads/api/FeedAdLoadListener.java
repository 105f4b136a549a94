/*
 * Receives either the loaded feed ads or an error code with a message.
 */
package com.renronor.ads.ads.api;

import java.util.List;

/**
 * 信息流顶级接口
 */
public interface FeedAdLoadListener {

    void onAdLoaded(List<MobgiFeedAd> ads);

    void onAdError(int code, String message);
}
