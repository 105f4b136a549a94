package com.ixlavik.android.frame;

import android.app.Activity;

import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.plugin.interfaces.PluginBase;

final class ResumeTask implements Runnable {

    final PaymentPlugin plugin;
    final PluginBase listener;
    final Activity activity;

    ResumeTask(PaymentPlugin plugin, PluginBase listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        ((OnResumeListener) listener).onResume(activity);
    }
}
