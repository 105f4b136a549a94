/*
 * Detects a Vivo notch by asking the vendor FtFeature class, through reflection, whether the
 * FEATURE_NOTCH flag is supported. It reports a fixed notch size, converted from dp to pixels
 * using the density of RemoteConfig's context.
 */
package com.s1.lib.notch;

import android.content.Context;
import android.util.Log;

import com.sdk.lib.internal.RemoteConfig;
import org.joor.Reflect;

public class VivoPlatform extends Platform {
    public static final String TAG = VivoPlatform.class.getSimpleName();

    public static final int PADDING_DP = 8;
    public static final int FEATURE_NOTCH = 0x00000020;

    @Override
    public final boolean hasNotch() {
        boolean ret = false;
        try {
            ret = (Boolean) Reflect.on("android.util.FtFeature").call("isFeatureSupport", FEATURE_NOTCH).get();
        } catch (Exception e) {
            Log.w(TAG, "e:" + e);
        }
        return ret;
    }

    @Override
    public final int[] getNotchSize() {
        int[] ret = notchSize;
        try {
            Context context = RemoteConfig.getInstance().getContext();
            final float scale = context.getResources().getDisplayMetrics().density;
            // Rounds dp to pixels; at density 3.0, 100 becomes 300 and 27 becomes (int) 81.5 = 81.
            int width = (int) (100 * scale + 0.5f);
            int height = (int) (27 * scale + 0.5f);
            ret = new int[]{width, height};
        } catch (Exception e) {
            Log.w(TAG, "e:" + e);
            ret = notchSize;
        }

        return ret;
    }
}
