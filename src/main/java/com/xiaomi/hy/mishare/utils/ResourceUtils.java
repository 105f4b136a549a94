/*
 * Looks up resource ids by name and type in the app's own package, so resources can be found
 * without compile-time references. getIdentifier returns 0 when no resource of that name and type
 * exists.
 */
package com.xiaomi.hy.mishare.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getStringId(Context context, String key) {
        return  context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String key) {
        return  context.getResources().getIdentifier(key, "drawable", context.getPackageName());
    }

    public static int getViewId(Context context, String key) {
        return  context.getResources().getIdentifier(key, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String key) {
        return  context.getResources().getIdentifier(key, "layout", context.getPackageName());
    }
}
