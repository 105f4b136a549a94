/*
 * STAND-IN for the Xiaomi MiMo ad SDK (not served by any registry): only the members this project calls.
 * It has no ads to give: loads report "no ad".
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.utils.GlobalHolder;

public final class MimoSdk {

    private static volatile boolean sReady;

    private MimoSdk() {
    }

    public static void setEnableUpdate(boolean enable) {
    }

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        if (context != null) {
            GlobalHolder.setContext(context);
        }
        sReady = context != null && appId != null && !appId.isEmpty();
        if (listener != null) {
            if (sReady) {
                listener.onSdkInitSuccess();
            } else {
                listener.onSdkInitFailed();
            }
        }
    }

    public static boolean isSdkReady() {
        return sReady;
    }
}
