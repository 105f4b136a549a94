package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;

/**
 * STAND-IN for the Xiaomi game-center SDK's resource lookup by name (not served).
 */
public class ResourceUtils {
    public static int readLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int readId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static String readString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
