/*
 * Base for native ad platforms: init stores the third-party credentials and price level and marks
 * the instance initialized, while subclasses provide clicking, naming and the rest of the platform
 * interface.
 */
package com.renronor.ads.platform.nativead;

import android.view.View;

import com.renronor.ads.adutil.parser.NativeAdBeanPro;
import com.renronor.ads.inteface.NativePlatformInterface;
import com.renronor.ads.platform.core.IPlatform;

import java.util.Map;

/**
 * 原生Banner广告接入第三方平台的基础类
 */

public abstract class BaseNativePlatform implements NativePlatformInterface, IPlatform  {
    /**
     * 是否初始化标记
     */
    volatile boolean isInitialized;
    /**
     * 第三方应用的 APPKey
     */
    protected String appKey;
    /**
     * 第三方应用的 APPSecret
     */
    protected String appSecret;
    /**
     * 第三方应用的广告位ID
     */
    protected String thirdPartyBlockId;
    /**
     * 平台的权重编号
     */
    protected int platformPriceLevel;

    @Override
    public String getId() {
        // Based on hashCode, so the ID belongs to this instance rather than being derived from its
        // credentials.
        return "" + hashCode();
    }
    /**
     * 初始化
     */
    public void init(String appKey, String appSecret, String thirdPartyBlockId, int platformPrice) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.thirdPartyBlockId = thirdPartyBlockId;
        this.platformPriceLevel = platformPrice;
        // Set after the other fields; because the flag is volatile, a thread that reads true also
        // sees the values written above it.
        this.isInitialized = true;
    }
    /**
     * 点击Native广告
     *
     * @param nativeAdBeanPro 原生广告对象
     */
    @Override
    public abstract void click(View view, Map<String, Float> map, NativeAdBeanPro nativeAdBeanPro);
    public abstract String getPlatformName();
    @Override
    public boolean isSupported() {
        return true;
    }
}
