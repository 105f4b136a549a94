package com.ixlavik.android.frame.sms;

/**
 * STAND-IN for the carrier SMS billing module's result log (the operator's SMS billing SDK is not served):
 * no SMS status is ever reported, so nothing is recorded.
 */
public final class SmsResultRecorder {

    private SmsResultRecorder() {
    }

    public static void record(int smsStatus, int methodId, float price) {
    }
}
