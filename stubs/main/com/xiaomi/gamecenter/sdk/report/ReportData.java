package com.xiaomi.gamecenter.sdk.report;

import android.util.Log;

/**
 * STAND-IN for the Xiaomi game-center SDK's click reports (not served): the report is only logged.
 */
public class ReportData {
    public static void createPayClick(String page, String button, String payType) {
        Log.d("ReportData", "pay click " + page + "/" + button + "/" + payType);
    }
}
