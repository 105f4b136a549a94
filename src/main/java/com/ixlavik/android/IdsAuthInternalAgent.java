package com.ixlavik.android;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;

/**
 * 支付SDK初始化的执行者: 在接口线程上完成 {@link Ixlavik#initialize} 的工作
 */
final class IdsAuthInternalAgent {

    private IdsAuthInternalAgent() {
    }

    /** 写入设置, 创建 payment 与 standard 插件, 整理数据库并通知 OnAppInitListener 插件 */
    static void initialize(Activity activity, IxlavikSettings settings) {
        IxlavikCache cache = IxlavikCache.get(activity);
        if (settings != null) {
            settings.apply(cache);
        }
        cache.setCurrentActivity(activity);
        PluginManager2 manager = PluginManager2.getInstance(activity);
        manager.getPlugin("payment");
        manager.getPlugin("standard");
        Ixlavik.initDatabase2NewVersion(activity);
        Ixlavik.processOnAppInitListener(activity);
        Ixlavik.sHasInitializingDone = true;
    }

    static void setCharegeOnce(boolean chargeOnce) {
        ((PaymentFrameAbstract) PluginManager2.getInstance((Context) null).getPlugin("payment")).setCharegeOnce(chargeOnce);
    }
}
