package com.ixlavik.single.pack;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.utils.PluginInvoker;

final class DlogPauseTask implements Runnable {
    final Activity activity;

    DlogPauseTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PluginInvoker.invoke("dlog", "onPause", new Class[]{Context.class}, new Object[]{this.activity});
    }
}
