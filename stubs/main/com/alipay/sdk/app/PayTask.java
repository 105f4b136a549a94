package com.alipay.sdk.app;

import android.app.Activity;

/**
 * STAND-IN for the Alipay SDK's payment call (Alipay's app and service, not served). No payment is made here: it
 * answers 8000, "being processed, ask the merchant's server", so the caller learns the outcome from its server.
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={8000};memo={processing};result={}";
    }
}
