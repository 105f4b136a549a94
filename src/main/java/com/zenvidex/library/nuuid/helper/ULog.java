/*
 * Thin wrapper over android.util.Log that prefixes every tag with UTAG; only debug messages obey
 * isDebug, while info and error messages are always written.
 */
package com.zenvidex.library.nuuid.helper;

import android.util.Log;

public class ULog {
    public static boolean isDebug = true;
    public static final String UTAG = "id.deviceId.";

    public static void d(String aTAG, Object msg) {
        if(isDebug){
            Log.d(UTAG + aTAG, (msg+ ""));
        }
    }

    public static void i(String aTAG, Object msg) {
        Log.i(UTAG + aTAG, (msg+ ""));
    }

    public static void e(String aTAG, Object msg) {
        Log.e(UTAG + aTAG, (msg+ ""));
    }
}
