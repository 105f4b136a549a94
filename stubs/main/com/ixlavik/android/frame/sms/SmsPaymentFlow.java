package com.ixlavik.android.frame.sms;

/**
 * STAND-IN for the carrier SMS billing module's flow control (the operator's SMS billing SDK is not served):
 * there is no SMS channel to set up or refresh.
 */
public final class SmsPaymentFlow {

    private SmsPaymentFlow() {
    }

    public static void init() {
    }

    public static void refresh() {
    }
}
