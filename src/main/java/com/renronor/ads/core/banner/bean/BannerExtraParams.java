/*
 * Holds a banner interval that setInterval resets to 3000 when negative and getInterval floors at
 * 3000, so a stored 1000 reads back as 3000.
 */
package com.renronor.ads.core.banner.bean;

public class BannerExtraParams {

    private static final int DEFAULT_INTERVAL = 3000;

    private int interval = DEFAULT_INTERVAL;

    public int getInterval() {
        return interval > DEFAULT_INTERVAL ? interval : DEFAULT_INTERVAL;
    }

    public BannerExtraParams setInterval(int interval) {
        this.interval = interval < 0 ? DEFAULT_INTERVAL : interval;
        return this;
    }
}
