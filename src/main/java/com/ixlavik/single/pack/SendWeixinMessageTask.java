package com.ixlavik.single.pack;

import com.ixlavik.single.pack.interfaces.IChannel;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.HashMap;

final class SendWeixinMessageTask implements Runnable {
    final IChannel.WeixinMessage message;
    final Whale.WhaleCallBack callback;

    SendWeixinMessageTask(final IChannel.WeixinMessage message, final Whale.WhaleCallBack callback) {
        super();
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final void run() {
        WeixinInterface weixin = (WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin");
        PluginResultHandler handler = new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(final PluginResult result) {
                if (callback != null) {
                    if (result.getStatus() == PluginResult.Status.OK) {
                        callback.onSucceeded(result.getMessage());
                        return;
                    }
                    callback.onFailed(-1, result.getMessage());
                }
            }
        };
        if (message.isUserDefaultModule) {
            HashMap<String, Object> extras = new HashMap<String, Object>();
            if (message.extras != null) {
                extras.putAll(message.extras);
            }
            extras.put("is_weixin_authorize", message.isAuthorize);
            weixin.sendWeixinMessage(message.msgShareType, extras, handler);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("title", message.msgTitle);
        params.put("desc", message.msgDescription);
        params.put("share_type", message.msgShareType);
        params.put("msg_type", message.msgType);
        params.put("text", message.fieldText);
        params.put("imageBYTE", message.image);
        params.put("web_url", message.webUrl);
        params.put("thumb", message.thumbImage);
        params.put("image_url", message.thumbImageUrl);
        params.put("KEY_MINIObjectId", message.miniObjectId);
        params.put("KEY_MINIObjectPath", message.miniObjectPath);
        weixin.sendWeixinMessage(params, handler);
    }
}
