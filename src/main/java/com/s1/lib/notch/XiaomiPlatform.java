/*
 * Reads MIUI system properties by reflection on android.os.SystemProperties to decide whether a
 * notch exists. On builds whose code_time is new enough, it reads the notch width and height from
 * the framework's notch_width and notch_height dimension resources. Failures fall back to no notch
 * or the {0, 0} default.
 */
package com.s1.lib.notch;

import android.content.res.Resources;
import android.util.Log;

import com.sdk.lib.internal.RemoteConfig;
import org.joor.Reflect;

public class XiaomiPlatform extends Platform {

    public static final String TAG = XiaomiPlatform.class.getSimpleName();

    @Override
    public final boolean hasNotch() {
        boolean ret = false;
        try {
            // The property defaults to -1 when absent, so only an explicit value of 1 counts as a
            // notch.
            int notch = (Integer) Reflect.on("android.os.SystemProperties").call("getInt", "ro.miui.notch", -1).get();
            ret = notch == 1;
        } catch (Exception e) {
            Log.w(TAG, "e:" + e);
        }

        return ret;
    }

    /**
     * Reads the notch size from the system dimensions on builds whose
     * ro.miui.version.code_time is at least the given value.
     */
    @Override
    public final int[] getNotchSize() {
        int[] result = notchSize;
        long versionCode = 0L;
        try {
            versionCode = (Long) Reflect.on("android.os.SystemProperties")
                    .call("getLong", "ro.miui.version.code_time", 0L).get();

            Log.d("MiAdapter", "code_time:" + versionCode);
        } catch (Exception e) {
            Log.w(TAG, "e:" + e);
            versionCode = 0L;
        }

        // A failed property read leaves versionCode at 0, below the threshold, so the default size
        // is returned.
        if (versionCode >= 1529942400L) {
            Resources resources = RemoteConfig.getInstance().getContext().getResources();
            int heightId = resources.getIdentifier("notch_height", "dimen", "android");
            int widthId = resources.getIdentifier("notch_width", "dimen", "android");
            // getIdentifier returns 0 for a missing resource, so both dimensions must exist or the
            // default size is kept.
            if (heightId > 0 && widthId > 0) {
                int height = resources.getDimensionPixelSize(heightId);
                int width = resources.getDimensionPixelSize(widthId);
                result = new int[]{width, height};
            }
        }

        return result;
    }
}
