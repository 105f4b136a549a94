/*
 * STAND-IN for the MS SDK host (an ARouter-style plugin host, com.ms.sdk.base.*), which is not part of this tree
 * and not served by a registry: only what the project calls, plus the host entry that loads the route tables.
 */
package com.ms.sdk.base.log;

import android.util.Log;

/** The host's log. */
public class MSLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
