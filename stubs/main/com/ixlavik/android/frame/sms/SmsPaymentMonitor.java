package com.ixlavik.android.frame.sms;

/**
 * STAND-IN for the carrier SMS billing module's delivery monitor (the operator's SMS billing SDK is not served):
 * there are no billing SMS to watch.
 */
public final class SmsPaymentMonitor {

    private static final SmsPaymentMonitor instance = new SmsPaymentMonitor();

    private SmsPaymentMonitor() {
    }

    public static SmsPaymentMonitor getInstance() {
        return instance;
    }

    public void start() {
    }
}
