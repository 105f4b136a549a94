/*
 * STAND-IN for the third-party "skey" SDK that net.beltanix.mob.Init loads by reflection (not served by any
 * registry): init(Context, String) keeps the application context and the app key it was started with.
 */
package net.sky.mob.std.uf.bj.ts;

import android.content.Context;

public final class TD {

    private static Context sContext;
    private static String sAppKey;

    private TD() {
    }

    public static void init(Context context, String appKey) {
        sContext = context;
        sAppKey = appKey;
    }

    /** The app key the SDK was started with; null until init. */
    public static String startedAppKey() {
        return sAppKey;
    }
}
