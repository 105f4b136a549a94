/*
 * Runnable that sends a Weixin message through the "weixin" plugin's sendWeixinMessage, forwarding
 * the share type, the template type string and the extra map, and then relays the asynchronous
 * outcome to the callback.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.Map;

final class SendWeixinTemplateMessageTask implements Runnable {
    final int shareType;
    final String templetType;
    final Map extra;
    final Whale.WhaleCallBack callback;

    SendWeixinTemplateMessageTask(final int shareType, final String templetType, final Map extra, final Whale.WhaleCallBack callback) {
        super();
        this.shareType = shareType;
        this.templetType = templetType;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).sendWeixinMessage(shareType, templetType, extra, new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(final PluginResult result) {
                // This null check wraps both branches, so a null callback discards the result.
                // Otherwise OK yields onSucceeded with the message and any other status yields
                // onFailed with code -1.
                if (callback != null) {
                    if (result.getStatus() == PluginResult.Status.OK) {
                        callback.onSucceeded(result.getMessage());
                        return;
                    }
                    callback.onFailed(-1, result.getMessage());
                }
            }
        });
    }
}
