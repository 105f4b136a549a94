/*
 * Detects an Oppo notch through a package-manager system feature, using the context held by
 * RemoteConfig. Any exception, such as a missing context, is logged and counts as no notch.
 */
package com.s1.lib.notch;

import android.util.Log;

import com.sdk.lib.internal.RemoteConfig;

public class OppoPlatform extends Platform {
    public static final String TAG = OppoPlatform.class.getSimpleName();

    @Override
    public final boolean hasNotch() {
        boolean ret = false;

        try {
            ret = RemoteConfig.getInstance().getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.w(TAG, "e:" + e);
        }

        return ret;
    }

    @Override
    public final int[] getNotchSize() {
        // Fixed size that is not read from the device, in width-then-height order.
        return new int[]{324, 80};
    }
}
