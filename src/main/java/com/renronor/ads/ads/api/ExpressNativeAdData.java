/*
 * Describes a template ad item: its pattern type, its view, and render and destroy calls.
 */
package com.renronor.ads.ads.api;

import android.view.View;

/**
 * 通用Ad数据接口类
 */
public interface ExpressNativeAdData {

    int getAdPatternType();

    View getExpressNativeAdView();

    void render();

    void destroy();
}
