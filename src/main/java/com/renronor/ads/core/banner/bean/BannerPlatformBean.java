/*
 * Carries one third-party banner platform's settings: its credentials and block id, a strategy
 * type, timing values, a show limit, and a priority or probability. Most setters return this so
 * calls can be chained, but setPriority and setProbability return void. Those two keep their -1
 * sentinels unless given a positive value, so callers can spot an unset value by comparing against
 * ILLEGAL_PRIORITY or ILLEGAL_PROBABILITY.
 */
package com.renronor.ads.core.banner.bean;

import com.renronor.ads.core.banner.strategy.StrategyType;

public class BannerPlatformBean {

    private int adsVersion;
    private int interval;
    /**
     * Starts at the sentinel, so a platform given no positive priority still reads as unset.
     */
    private int priority = ILLEGAL_PRIORITY;
    private double probability = ILLEGAL_PROBABILITY;
    private int showLimit;
    private String thirdAppKey;
    private String thirdAppSecret;
    private String thirdBlockId;
    private String thirdName;
    private int timeoutLoading;
    private StrategyType type;

    /**
     * The setters only store positive values, so -1 can only remain from these initial values.
     */
    public static final int ILLEGAL_PRIORITY = -1;
    public final static double ILLEGAL_PROBABILITY = -1;
    /**
     * Equals showLimit's default of 0; setShowLimit stores any value unchecked, negatives
     * included.
     */
    public static final int SHOW_NO_LIMIT = 0;

    public int getAdsVersion() {
        return adsVersion;
    }

    public int getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }

    public double getProbability() {
        return probability;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public String getThirdAppKey() {
        return thirdAppKey;
    }

    public String getThirdAppSecret() {
        return thirdAppSecret;
    }

    public String getThirdBlockId() {
        return thirdBlockId;
    }

    public String getThirdName() {
        return thirdName;
    }

    public int getTimeoutLoading() {
        return timeoutLoading;
    }

    public StrategyType getType() {
        return type;
    }

    public BannerPlatformBean setAdsVersion(int adsVersion) {
        this.adsVersion = adsVersion;
        return this;
    }

    public BannerPlatformBean setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public void setPriority(int priority) {
        // Zero and negative values are ignored, so setPriority(0) leaves the previous value, which
        // is -1 if it was never set.
        if (priority > 0) {
            this.priority = priority;
        }
    }

    public void setProbability(double probability) {
        // Same rule as priority: 0.0 or below, or NaN (any comparison with NaN is false), leaves
        // the value unchanged.
        if (probability > 0) {
            this.probability = probability;
        }
    }

    public BannerPlatformBean setShowLimit(int showLimit) {
        this.showLimit = showLimit;
        return this;
    }

    public BannerPlatformBean setThirdAppKey(String thirdAppKey) {
        this.thirdAppKey = thirdAppKey;
        return this;
    }

    public BannerPlatformBean setThirdAppSecret(String thirdAppSecret) {
        this.thirdAppSecret = thirdAppSecret;
        return this;
    }

    public BannerPlatformBean setThirdBlockId(String thirdBlockId) {
        this.thirdBlockId = thirdBlockId;
        return this;
    }

    public BannerPlatformBean setThirdName(String thirdName) {
        this.thirdName = thirdName;
        return this;
    }

    public BannerPlatformBean setTimeoutLoading(int timeoutLoading) {
        this.timeoutLoading = timeoutLoading;
        return this;
    }

    public BannerPlatformBean setType(StrategyType type) {
        this.type = type;
        return this;
    }
}
