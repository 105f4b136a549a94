/*
 * STAND-IN for the Xiaomi MiMo ad SDK's network policy (its per-ad-type rules come from MiMo's servers, which are
 * not to be had): every ad type is allowed on every connected network.
 */
package com.miui.zeus.utils.network;

final class NetworkPolicy {

    private NetworkPolicy() {
    }

    static boolean isAllowedOnWifi(int adType) {
        return true;
    }

    static boolean isAllowedOn2G(int adType) {
        return true;
    }

    static boolean isAllowedOn3G(int adType) {
        return true;
    }

    static boolean isAllowedOn4G(int adType) {
        return true;
    }
}
