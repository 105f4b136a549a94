package com.ixlavik.single.pack;

import android.app.Application;

import com.dorribex.jo.api.PaymentInterface2;
import com.s1.lib.utils.StackChecker;
import com.s1.lib.plugin.PluginManager;
import org.joor.Reflect;

final class ApplicationCreateTask implements Runnable {
    final Application application;
    final PluginManager pluginManager;

    ApplicationCreateTask(Application application, PluginManager pluginManager) {
        this.application = application;
        this.pluginManager = pluginManager;
    }

    @Override
    public final void run() {
        if (StackChecker.isMainProcess(this.application)) {
            if (Whale.dlogIsEnable()) {
                // 托管的 Application 收不到 Activity 生命周期回调：交给真正运行的 Application
                Reflect.on("com.dorribex.analytics.dlog.Dlog").call("onApplicationCreate", this.application.getApplicationContext());
            }

            PaymentInterface2 payment = (PaymentInterface2)this.pluginManager.findPluginWithoutInit("pay");
            Whale.mainHandler.post(new PayApplicationCreateTask(this, payment));
        }

    }
}
