/*
 * Chains a follow-up step: an OK result makes the plugin fetch user info for the wrapped handler,
 * and other outcomes are forwarded as failures.
 */
package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class UserInfoResultHandler implements PluginResultHandler {

    final TencentUserPlugin plugin;
    final PluginResultHandler handler;

    UserInfoResultHandler(TencentUserPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (PluginResult.Status.OK == result.getStatus()) {
            plugin.getUserInfo(handler);
        } else if (PluginResult.Status.ERROR == result
                .getStatus()) {
            if (handler != null) {
                // The new message is the whole prior result's toString, not only its message.
                handler.onHandlePluginResult(new PluginResult(
                        PluginResult.Status.ERROR, result
                        .toString()));
            }
        } else if (handler != null) {
            // Any status other than OK or ERROR passes through unchanged.
            handler.onHandlePluginResult(result);
        }
    }
}
