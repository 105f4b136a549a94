/*
 * Exposes one static setting that passes a download-confirmation policy to ClientProperties; the
 * three constants are the only values the annotation allows.
 */
package com.renronor.ads.ads;

import android.support.annotation.IntRange;

import com.renronor.ads.core.ClientProperties;

/**
 * 广告设置项
 */
public final class AdSettings {

    /**
     * 移动网络下载选择
     */
    public static final int DOWNLOAD_CONFIRM_ONLY_CELLULAR_NETWORK = 0;
    public static final int DOWNLOAD_CONFIRM_WIFI_CELLULAR_NETWORK = 1;
    public static final int DOWNLOAD_CONFIRM_NEVER = 2;

    /**
     * 移动网络下载确认选择
     *
     * @param policy 0:仅运营商网络提示;
     *               1:WiFi和运营商网络都做提示;
     *               2:不做提示
     */
    public static void setDownloadConfirmPolicy(@IntRange(from = 0, to = 2) int policy) {
        // IntRange is a lint hint only, so an out-of-range value still reaches ClientProperties
        // unchecked here.
        ClientProperties.setDownloadConfirmPolicy(policy);
    }

}
