/*
 * Callbacks for a splash ad keyed by block id, plus tick and skip events that carry the
 * milliseconds remaining.
 */
package com.renronor.ads.listener;

public interface SplashAdListener {
    void onAdsPresent(String blockId);

    void onAdsReady(String blockId);

    void onAdsFailure(String blockId, int error, String errorMsg);

    void onAdsDismissed(String blockId, int mode);

    void onAdsClick(String blockId);

    void onAdSkip(long millisUntilFinished);

    void onTick(long millisUntilFinished);
}
