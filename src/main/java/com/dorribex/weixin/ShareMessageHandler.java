/*
 * Continues a share after an earlier step has produced its content. An OK result's message goes to
 * the plugin's shareWeiXin with the stored share type, the true flag and no params. A non-OK
 * result, or any exception from that call, is reported to the original handler as an ERROR with
 * the localized share-failure text.
 */
package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ShareMessageHandler implements PluginResultHandler {
    final WeixinPlugin plugin;
    final int shareType;
    final PluginResultHandler handler;
    ShareMessageHandler(WeixinPlugin plugin, int shareType, PluginResultHandler handler) {
        this.plugin = plugin;
        this.shareType = shareType;
        this.handler = handler;
    }
    @Override
    public final void onHandlePluginResult(PluginResult result) {

        if(result.getStatus() == PluginResult.Status.OK){
            try {
                plugin.shareWeiXin(shareType, result.getMessage(), true, null,handler);
            } catch (Exception e) {
                e.printStackTrace();
                plugin.onCallBack(handler, new PluginResult(PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
            }
        }else{
            plugin.onCallBack(handler, new PluginResult(PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
        }

    }
}
