package com.ixlavik.single.pack;

import android.app.Application;

import com.dorribex.jo.api.PaymentInterface2;
import com.dorribex.jo.common.ProcessUtil;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.Reflector;

final class WhaleClosure20 implements Runnable {
    final Application val$application;
    final PluginManager val$pluginManager;

    WhaleClosure20(Application application, PluginManager pluginManager) {
        this.val$application = application;
        this.val$pluginManager = pluginManager;
    }

    @Override
    public final void run() {
        if (ProcessUtil.isMainProcess(this.val$application)) {
            if (Whale.dlogIsEnable()) {
                Reflector.on("com.dorribex.jo.dlog.Dlog").call("onApplicationCreate", this.val$application);
            }

            PaymentInterface2 payment = (PaymentInterface2)this.val$pluginManager.findPluginWithoutInit("pay");
            Whale.mainHandler.post(new PayApplicationCreateTask(this, payment));
        }

    }
}
