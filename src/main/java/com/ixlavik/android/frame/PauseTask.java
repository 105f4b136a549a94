package com.ixlavik.android.frame;

import android.app.Activity;

import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.PluginBase;

final class PauseTask implements Runnable {

    final PaymentPlugin plugin;
    final PluginBase listener;
    final Activity activity;

    PauseTask(PaymentPlugin plugin, PluginBase listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        ((OnPauseListener) listener).onPause(activity);
    }
}
