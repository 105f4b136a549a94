package com.wali.gamecenter.report.utils;

import android.content.Context;

/**
 * STAND-IN for the Xiaomi (Wali) report SDK's SIM info (not served): the IMSI is not readable here, so it is empty.
 */
public class ZSIMInfo {
    public static String getIMSI(Context context) {
        return "";
    }
}
