package com.renronor.ads.core.annotation;

/** Ad type. */
public enum AdType {

    /** SPLASH TYPE. */
    TYPE_SPLASH_AD,

    /** INSET TYPE. */
    TYPE_INSET_AD,

    /** BANNER TYPE. */
    TYPE_BANNER_AD,

    /** NATIVE TYPE. */
    TYPE_NATIVE_AD,

    /** VIDEO TYPE. */
    TYPE_REWARD_VIDEO_AD,

    /** FEED TYPE. */
    TYPE_FEED_AD,

    /** TYPE_FIXED_NATIVE_AD. */
    TYPE_FIXED_NATIVE_AD,

    /** TYPE_EXPRESS_NATIVE_AD. */
    TYPE_EXPRESS_NATIVE_AD,
}
