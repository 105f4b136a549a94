/*
 * Declares a minimal payment pair, isSwatchPay and pay, that answers through a
 * PluginResultHandler. pay takes the same Map<Object, Object> form as channelPay.
 */
package com.dorribex.jo.api;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public interface QuickPayInterface {
    void isSwatchPay(PluginResultHandler result);

    void pay(Activity activity, Map<Object, Object> mPayParams, PluginResultHandler result);
}
