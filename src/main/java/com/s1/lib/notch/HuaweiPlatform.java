/*
 * Queries Huawei's notch utility class by reflection for both the notch's presence and its size,
 * so nothing breaks at compile time on other devices. Any reflective failure is logged and becomes
 * no notch or the {0, 0} default size.
 */
package com.s1.lib.notch;

import android.util.Log;

import org.joor.Reflect;

public class HuaweiPlatform extends Platform {
    public static final String TAG = HuaweiPlatform.class.getSimpleName();

    @Override
    public final boolean hasNotch() {

        boolean ret = false;
        try {
            ret = (Boolean) Reflect.on("com.huawei.android.util.HwNotchSizeUtil").call("hasNotchInScreen").get();
        } catch (Exception e) {
            Log.w(TAG, "e:" + e);
        }
        return ret;
    }

    @Override
    public final int[] getNotchSize() {
        int[] ret = notchSize;
        try {
            ret = (int[]) Reflect.on("com.huawei.android.util.HwNotchSizeUtil").call("getNotchSize").get();
        } catch (Exception e) {
            Log.w(TAG, "e:" + e);
            ret = notchSize;
        }
        return ret;
    }
}
