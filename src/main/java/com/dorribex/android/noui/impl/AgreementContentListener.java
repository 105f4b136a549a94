/*
 * Turns the agreement text delivered through GetAgreementListener into a plugin result. The
 * version and content arrive in onResult, are checked, and are passed to the stored
 * PluginResultHandler together with the type given at construction.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;

import com.ixlavik.zenvidex.unifylogin.callback.GetAgreementListener;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

final class AgreementContentListener implements GetAgreementListener {

    final UnifyloginPlugin  plugin;
    final PluginResultHandler resultHandler;

    final int type;
    
    AgreementContentListener(UnifyloginPlugin  plugin, PluginResultHandler resultHandler, int type) {
        this.plugin = plugin;
        this.resultHandler = resultHandler;
        this.type = type;
    }

    @Override
    public void onResult(String version, String content) {
        // Both strings must be non-empty; if either is null or "", the handler gets a plain ERROR
        // with the message "error", and the version, content and type are dropped.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(version)) {
            resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, "error"));
        } else {
            Map<String, Object> output = new HashMap<String, Object>();
            output.put("type", type);
            output.put("version", version);
            output.put("content", content);
            resultHandler.onHandlePluginResult(new PluginResult(Status.OK, (Object) output));
        }
    }
}
