package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

/**
 * 支付SDK初始化完成后在主线程通知的插件
 */
public interface OnAppInitListener {
    void onAppInit(Activity activity);
}
