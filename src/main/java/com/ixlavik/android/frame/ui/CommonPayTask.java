package com.ixlavik.android.frame.ui;

import android.os.Looper;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

/**
 * 调用当前支付插件支付, 结果在主线程通知支付界面
 */
final class CommonPayTask implements Runnable {

    final IxlavikActivity activity;

    CommonPayTask(IxlavikActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentPlugin.pay(activity.paymentParams, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(final PluginResult result) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    activity.notifyTransaction(result);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.notifyTransaction(result);
                        }
                    });
                }
            }
        });
    }
}
