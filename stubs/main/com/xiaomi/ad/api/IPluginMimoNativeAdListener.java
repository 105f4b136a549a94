/*
 * STAND-IN for the Xiaomi MiMo ad SDK (not served by any registry): only the members this project calls.
 * It has no ads to give: loads report "no ad".
 */
package com.xiaomi.ad.api;

public interface IPluginMimoNativeAdListener {
    void onAdClicked() throws Exception;

    void onAdClosed() throws Exception;

    void onAdImpressed() throws Exception;

    void onAdLoadFailed() throws Exception;

    void onAdLoadSucceeded() throws Exception;

    void onAdLoadSucceeded(int adType) throws Exception;

    void onAdLoadSucceeded(int adType, String assetId) throws Exception;

    void onOtherEvent(int eventType) throws Exception;

    void onnStimulateSuccess() throws Exception;
}
