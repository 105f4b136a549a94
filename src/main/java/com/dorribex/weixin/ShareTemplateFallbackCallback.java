/*
 * Processes a share-template reply from the server. A successful reply is parsed as JSON for its
 * title, message and link fields, and the handler is told OK before anything is sent. The callback
 * then fills a share map and attaches the icon bytes when the drawable exists. It passes the map
 * to sendWeixinMessage and afterwards calls inviteRewardGot. A failed request shows an error
 * through LoadingBarHelper and reports ERROR to the handler.
 */
package com.dorribex.weixin;

import android.graphics.drawable.Drawable;

import com.s1.json.core.JsonParams;
import com.s1.json.core.JsonParamsParser;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

final class ShareTemplateFallbackCallback implements ServerCallback {
    final WeixinPlugin plugin;
    final PluginResultHandler handler;
    final int shareType;
    ShareTemplateFallbackCallback(WeixinPlugin plugin, PluginResultHandler handler, int shareType) {
        this.plugin = plugin;
        this.handler = handler;
        this.shareType = shareType;
    }
    @Override
    public final void onSuccess(Object result) {
        LogUtil.d("WeixinPlugin","最终获取微信模板："+result);
        JsonParamsParser jsonfactory = new JsonParamsParser();
        // The cast assumes the parser returns a JsonParams for this reply string.
        JsonParams j = (JsonParams) jsonfactory.parse(result.toString());
        String weixin_title = j.getParam("weixin_title").asString();
        String weixin_msg = j.getParam("weixin_msg").asString();
        String weixin_msg_url = j.getParam("weixin_msg_url").asString();
        // The handler gets OK here, ahead of building and sending the message.
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        HashMap hashMap = new HashMap();
        hashMap.put("title", weixin_title);
        hashMap.put("desc", weixin_msg );
        hashMap.put("msg_type", 3);
        // Only shareType 1 keeps share_type 1; every other value, for example 2, maps to 2.
        if(shareType==1){
            hashMap.put("share_type", 1);
        }else{
            hashMap.put("share_type", 2);
        }
        hashMap.put("web_url", weixin_msg_url);

        Drawable drawable = WeixinPlugin.resourceManager.getDrawable("dgc_weixin_share_icon.png");
        byte[] buffer = null;
        // The icon is turned into bytes and then compressed; without it only an error is logged
        // and no image entry is added.
        if (drawable != null) {
            buffer = BitmapUtil.toBytes(drawable);
            buffer = BitmapUtil.compress(buffer,true);
            hashMap.put("imageBYTE", buffer);
        }else{
            LogUtil.e("WeixinPlugin", "weixin plugin dgc_weixin_share_icon.png is empty!");
        }


        plugin.sendWeixinMessage(hashMap,null);
        plugin.inviteRewardGot();
    }

    @Override
    public final void onFail(ServerError error) {
        LoadingBarHelper.showError(plugin.context);
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
    }
}
