/*
 * Holds the data for one ad request: opaque request parameters, an integer ad type and a block id,
 * set and read through plain accessors.
 */
package com.renronor.ads.core.bean;

/**
 * 广告请求封装类
 */

public class AdRequest {
    /**
     * Typed as Object, so readers must cast it back to whatever the setter was given.
     */
    private Object adRequestParams;
    private int adType;
    private String ourBlockId;

    public Object getAdRequestParams() {
        return adRequestParams;
    }

    public int getAdType() {
        return adType;
    }

    public String getOurBlockId() {
        return ourBlockId;
    }

    public void setAdRequestParams(Object adRequestParams) {
        this.adRequestParams = adRequestParams;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setOurBlockId(String ourBlockId) {
        this.ourBlockId = ourBlockId;
    }
}
