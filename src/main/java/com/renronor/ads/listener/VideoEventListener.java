/*
 * Callbacks for a video ad's load, start, click, finish and play failure, keyed by block id. It
 * also declares status codes 1 and 2 and an onUnlockPlatform callback that takes an int status.
 */
package com.renronor.ads.listener;

import com.renronor.ads.MobgiAdsError;

public interface VideoEventListener {

    int STATUS_OK = 1;
    int STATUS_ERROR = 2;

    void onVideoStarted(String blockId, String currentPlatformId);

    void onVideoFinished(String blockId, boolean rewardVerify);

    void onVideoClicked(String blockId);

    void onPlayFailed(String blockId);

    void onAdLoaded(String blockId);

    void onAdLoadFailed(String blockId, MobgiAdsError error, String message);

    void onUnlockPlatform(int status);
}
