/*
 * STAND-IN for the Xiaomi MiMo ad SDK (not served by any registry): only the members this project calls.
 * It has no ads to give: loads report "no ad".
 */
package com.miui.zeus.mimo.sdk.api;

public interface IMimoNativeAdListener {
    void onAdClicked(IMimoNativeAd ad);

    void onAdClosed(IMimoNativeAd ad);

    void onAdImpressed(IMimoNativeAd ad);

    void onAdLoadFailed(IMimoNativeAd ad);

    void onStimulateSuccess(IMimoNativeAd ad);

    void onOtherEvent(int eventType);
}
