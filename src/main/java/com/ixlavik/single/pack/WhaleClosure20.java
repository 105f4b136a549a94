package com.ixlavik.single.pack;

import android.app.Application;

import com.dorribex.jo.api.PaymentInterface2;
import com.s1.lib.utils.StackChecker;
import com.s1.lib.plugin.PluginManager;
import org.joor.Reflect;

final class WhaleClosure20 implements Runnable {
    final Application val$application;
    final PluginManager val$pluginManager;

    WhaleClosure20(Application application, PluginManager pluginManager) {
        this.val$application = application;
        this.val$pluginManager = pluginManager;
    }

    @Override
    public final void run() {
        if (StackChecker.isMainProcess(this.val$application)) {
            if (Whale.dlogIsEnable()) {
                // 托管的 Application 收不到 Activity 生命周期回调：交给真正运行的 Application
                Reflect.on("com.dorribex.analytics.dlog.Dlog").call("onApplicationCreate", this.val$application.getApplicationContext());
            }

            PaymentInterface2 payment = (PaymentInterface2)this.val$pluginManager.findPluginWithoutInit("pay");
            Whale.mainHandler.post(new PayApplicationCreateTask(this, payment));
        }

    }
}
