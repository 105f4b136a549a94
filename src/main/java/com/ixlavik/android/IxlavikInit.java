package com.ixlavik.android;

import android.app.Application;
import android.content.Context;

import com.ixlavik.android.frame.PaymentPlugin;

/**
 * 应用 attachBaseContext 时的支付SDK入口 (由 Whale 反射调用)
 */
public final class IxlavikInit {

    private IxlavikInit() {
    }

    public static void onAttachBaseContext(Application application, Context context) {
        PaymentPlugin.onAttachBaseContext(application, context);
    }
}
