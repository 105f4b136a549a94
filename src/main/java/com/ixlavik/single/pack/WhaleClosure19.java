package com.ixlavik.single.pack;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.utils.PluginInvoker;

final class WhaleClosure19 implements Runnable {
    final Activity val$activity;

    WhaleClosure19(Activity activity) {
        this.val$activity = activity;
    }

    @Override
    public final void run() {
        PluginInvoker.invoke("dlog", "onResume", new Class[]{Context.class}, new Object[]{this.val$activity});
    }
}
