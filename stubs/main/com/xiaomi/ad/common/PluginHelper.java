/*
 * STAND-IN for the Xiaomi MiMo ad SDK (not served by any registry): only the members this project calls.
 * It has no ads to give: loads report "no ad".
 */
package com.xiaomi.ad.common;

import com.xiaomi.ad.api.IPluginMimoNativeAd;

public final class PluginHelper {

    private static final PluginHelper INSTANCE = new PluginHelper();

    public static PluginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The MiMo ad plugin is not part of this stand-in: there is no proxy to build.
     */
    public IPluginMimoNativeAd createPluginMimoNativeAdProxyBlocked() {
        return null;
    }
}
