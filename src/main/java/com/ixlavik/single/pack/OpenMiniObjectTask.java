package com.ixlavik.single.pack;

import com.ixlavik.single.pack.interfaces.IChannel;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.HashMap;

final class OpenMiniObjectTask implements Runnable {
    final IChannel.WeixinMessage message;
    final Whale.WhaleCallBack callback;

    OpenMiniObjectTask(final IChannel.WeixinMessage message, final Whale.WhaleCallBack callback) {
        super();
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("KEY_MINIObjectId", message.miniObjectId);
        params.put("KEY_MINIObjectPath", message.miniObjectPath);
        params.put("KEY_MiniprogramType", Integer.valueOf(message.miniprogramType));
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).openMiniObject(params, new PluginResultHandler() {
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
        });
    }
}
