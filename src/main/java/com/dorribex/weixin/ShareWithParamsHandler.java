/*
 * Continues a share once its content is ready. An OK result's message goes to the plugin's
 * shareWeiXin with the stored share type, the false flag and the stored params, whereas
 * ShareMessageHandler passes true and no params. A non-OK result, or any exception thrown by that
 * call, is reported to the caller's handler as an ERROR with the localized share-failure text.
 */
package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

final class ShareWithParamsHandler implements PluginResultHandler {
    final WeixinPlugin plugin;
    final int shareType;
    final Map params;
    final PluginResultHandler handler;
    ShareWithParamsHandler(WeixinPlugin plugin, int shareType, Map params, PluginResultHandler handler) {
        this.plugin = plugin;
        this.shareType = shareType;
        this.params = params;
        this.handler = handler;
    }
    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            try {
                plugin.shareWeiXin(shareType, result.getMessage(), false, params, handler);
            } catch (Exception e) {
                e.printStackTrace();
                plugin.onCallBack(handler, new PluginResult(PluginResult.Status.ERROR,
                    plugin.getString("weixin_share_status_failure")));
            }
        } else {
            plugin.onCallBack(handler, new PluginResult(PluginResult.Status.ERROR,
                plugin.getString("weixin_share_status_failure")));
        }

    }
}
