package com.ixlavik.lib.plugin.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 支付插件的基类: 由 PluginManager2 创建并初始化一次
 */
public abstract class PluginBase {

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Context applicationContext;

    /** PluginManager2 创建插件后调用 */
    public final void initialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        onInitialize(applicationContext);
    }

    protected void onInitialize(Context context) {
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** 在主线程执行 */
    public void post(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void makeToast(final CharSequence text) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
