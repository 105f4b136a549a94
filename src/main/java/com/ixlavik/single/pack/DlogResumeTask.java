package com.ixlavik.single.pack;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.utils.PluginInvoker;

final class DlogResumeTask implements Runnable {
    final Activity activity;

    DlogResumeTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PluginInvoker.invoke("dlog", "onResume", new Class[]{Context.class}, new Object[]{this.activity});
    }
}
