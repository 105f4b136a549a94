/*
 * Turns a fetched share template into a web-page share. The template's text is filled from
 * templateParams, its link gets urlParams appended, and its image file is read into bytes. The
 * resulting map goes to the plugin's sendWeixinMessage with the caller's handler. A non-OK result
 * or a null template message is reported as an ERROR with the localized share-failure text.
 */
package com.dorribex.weixin;

import com.dorribex.weixin.bean.WeChatTemplate;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.StreamUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class ShareTemplateHandler implements PluginResultHandler {
    final WeixinPlugin plugin;
    final PluginResultHandler handler;
    final Map templateParams;
    final int shareType;
    final Map urlParams;
    ShareTemplateHandler(WeixinPlugin plugin, PluginResultHandler handler, Map templateParams, int shareType, Map urlParams) {
        this.plugin = plugin;
        this.handler = handler;
        this.templateParams = templateParams;
        this.shareType = shareType;
        this.urlParams = urlParams;
    }
    @Override
    public final void onHandlePluginResult(PluginResult result) {
        //需要处理模板
        if(result.getStatus() == PluginResult.Status.OK){
            // The template object arrives as the raw message, not the string message, and the cast
            // expects a WeChatTemplate.Msg there.
            WeChatTemplate.Msg msg = (WeChatTemplate.Msg) result.getRawMessage();
            if(msg != null){
                msg.text =   plugin.parserTemplate(templateParams, msg.text);

                HashMap hashMap = new HashMap();
                hashMap.put("title", msg.title);
                hashMap.put("desc", msg.text );
                hashMap.put("msg_type", 3);
                // Only type 1 maps to share_type 1; any other value, including 0, maps to 2.
                if(shareType==1){
                    hashMap.put("share_type", 1);
                }else{
                    hashMap.put("share_type", 2);
                }
                hashMap.put("web_url", plugin.mapToUrlParams(msg.link, urlParams));

                try {
                    // If the image path cannot be opened or read, the error is only printed, and
                    // the message is still sent without an imageBYTE entry.
                    hashMap.put("imageBYTE", StreamUtil.toByteArray(new FileInputStream(msg.img_url)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                plugin.sendWeixinMessage(hashMap, handler);
            }else{
                plugin.onCallBack(handler, new PluginResult(PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
            }
        }else{
            plugin.onCallBack(handler, new PluginResult(PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
        }

    }
}
