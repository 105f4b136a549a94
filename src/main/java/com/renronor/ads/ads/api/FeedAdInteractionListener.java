/*
 * Callbacks that report when a feed ad is shown or clicked, passing that ad.
 */
package com.renronor.ads.ads.api;

/**
 * 信息流广告交互监听
 */
public interface FeedAdInteractionListener {

    void onAdShow(MobgiFeedAd ad);

    void onAdClicked(MobgiFeedAd ad);
}
