/*
 * Callbacks that report an ad's display lifecycle for video and HTML creatives: start, end,
 * reward, click, review and playback failure, each given the ad's info.
 */
package com.renronor.ads.adx.listener;

import com.renronor.ads.adutil.parser.AdData;

public interface AdxAdShowListener {

    void onVideoStart(AdData.AdInfo adInfo);

    void onVideoOver(AdData.AdInfo adInfo);

    void onVideoReward(AdData.AdInfo adInfo);

    void onVideoClick(AdData.AdInfo adInfo);

    void onVideoReview(AdData.AdInfo adInfo);

    void onPlayFailed(AdData.AdInfo adInfo);

    void onHtmlStart(AdData.AdInfo adInfo);

    void onHtmlEnd(AdData.AdInfo adInfo);

    void onHtmlClick(AdData.AdInfo adInfo);

}
