/*
 * STAND-IN for the Xiaomi MiMo ad SDK (not served by any registry): only the members this project calls.
 * It has no ads to give: loads report "no ad".
 */
package com.miui.zeus.mimo.sdk.api;

public interface IMimoNativeAd {
    long getGlobalRefreshInterval();

    int getCirculationMaxTime(String upId);
}
