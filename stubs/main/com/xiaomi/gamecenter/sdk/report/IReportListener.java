package com.xiaomi.gamecenter.sdk.report;

/**
 * STAND-IN for the Xiaomi game-center SDK's report hook (not served): told each report key.
 */
public interface IReportListener {
    void onXmsdkReport(int key);
}
