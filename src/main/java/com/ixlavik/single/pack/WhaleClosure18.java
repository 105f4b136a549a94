package com.ixlavik.single.pack;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.utils.PluginInvoker;

final class WhaleClosure18 implements Runnable {
    final Activity val$activity;

    WhaleClosure18(Activity activity) {
        this.val$activity = activity;
    }

    @Override
    public final void run() {
        PluginInvoker.invoke("dlog", "onPause", new Class[]{Context.class}, new Object[]{this.val$activity});
    }
}
