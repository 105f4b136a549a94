/*
 * Bundles what one ad load needs (the ad object, ad type, slot and listener) and tags it with a
 * random UUID as its request id.
 */
package com.renronor.ads.core.strategy;

import com.renronor.ads.ads.api.AdSlot;

import java.util.UUID;

class AdRequest {
    private AdEventListener listener;
    private int adType;
    private String requestId;
    /**
     * Stays 0 until strategy code in this package calls setPlatformNum, which is package-private.
     */
    private int platformNum;
    private AdSlot slot;
    private Object adObject;

    AdRequest(Object adObject, int adType, AdSlot slot, AdEventListener listener) {
        // Each instance draws a fresh id, so two requests with identical arguments still differ.
        this.requestId = UUID.randomUUID().toString();
        this.adType = adType;
        this.adObject = adObject;
        this.slot = slot;
        this.listener = listener;
    }

    public int getAdType() {
        return adType;
    }

    public AdEventListener getListener() {
        return listener;
    }

    int getPlatformNum() {
        return platformNum;
    }

    public AdSlot getSlot() {
        return slot;
    }

    void setPlatformNum(int platformNum) {
        this.platformNum = platformNum;
    }
}
