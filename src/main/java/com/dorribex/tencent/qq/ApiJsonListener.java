/*
 * Adapts a Tencent UI callback to a plugin result handler. Completion forwards the JSON response
 * as text with OK, an error forwards the error's text, and cancel reports a bare ERROR; with a
 * null handler nothing is reported.
 */
package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class ApiJsonListener implements IUiListener {
    final TencentUserPlugin plugin;
    final PluginResultHandler handler;

    ApiJsonListener(TencentUserPlugin plugin, PluginResultHandler pluginResultHandler) {
        this.plugin = plugin;
        this.handler = pluginResultHandler;
    }

    @Override
    public void onError(UiError e) {
        if (this.handler != null)
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
    }

    @Override
    public void onComplete(Object obj) {
        // The cast comes before the handler check, so a response that is not a JSONObject throws
        // even when no handler is set.
        JSONObject jsonObj = (JSONObject) obj;
        if (this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, jsonObj.toString()));
        }
    }

    @Override
    public void onCancel() {
        if (this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }
}
