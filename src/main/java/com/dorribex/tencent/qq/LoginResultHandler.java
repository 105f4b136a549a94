/*
 * Continues a login once a result arrives. An OK result with a stored Tencent session is handed to
 * the plugin's Tencent login together with the original handler; any other result closes the
 * loading bar and is passed on unchanged.
 */
package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class LoginResultHandler implements PluginResultHandler {

    final TencentUserPlugin plugin;
    final PluginResultHandler handler;

    LoginResultHandler(TencentUserPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    public void onHandlePluginResult(PluginResult result) {

        LogUtil.d("QQSharePlugin", "login result:" + result.toString());
        // Both conditions are needed, so an OK result with no session takes the failure branch.
        if ((result.getStatus() == PluginResult.Status.OK) && (TencentUserPlugin.session != null)) {
            LogUtil.d("QQSharePlugin", "login success");
            plugin.loginByTencent(TencentUserPlugin.session, handler);
        } else {
            if (plugin.plugin != null) {
                plugin.plugin.closeLoadingBar();
            }
            if (handler != null) {
                handler.onHandlePluginResult(result);
            }
        }
    }
}
