package com.ixlavik.android.frame;

import android.content.Context;

/**
 * 在动态加载线程上登记 files/plugin 下的支付插件
 */
final class DyloadTask implements Runnable {

    final PaymentPlugin plugin;
    final Context context;

    DyloadTask(PaymentPlugin plugin, Context context) {
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    public void run() {
        plugin.registerDyloadApk(context);
    }
}
