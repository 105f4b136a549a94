/*
 * Turns an OAuth result into a share. On success it reads open_id from the JSON reply, appends it
 * to the stored url as an openid query parameter, stores that as web_url in the share params, and
 * asks the plugin to send the message. A failure or a cancellation is reported to the same handler
 * instead.
 */
package com.dorribex.weixin;

import android.text.TextUtils;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

final class OauthShareCallback implements OauthClient.OauthCallback {
    final WeixinPlugin plugin;
    final String url;
    final HashMap params;
    final PluginResultHandler handler;
    OauthShareCallback(WeixinPlugin plugin, String url, HashMap params, PluginResultHandler handler) {
        this.plugin = plugin;
        this.url = url;
        this.params = params;
        this.handler = handler;
    }
    @Override
    public final void onAuthSuccess(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            String openid = obj.getString("open_id");

            LogUtil.i("WeixinPlugin", "weixin_msg_url:"+url+"&openid="+openid);
            if(!TextUtils.isEmpty(url)){
                // The url must already carry a query string, since openid is joined with '&'; for
                // example "page?a=1" with openid "abc" becomes "page?a=1&openid=abc".
                params.put("web_url", url+"&openid="+openid);
                plugin.sendWeixinMessage(params,handler);
            }

        } catch (Exception e) {
            // A missing open_id key or malformed JSON lands here and is reported as an ERROR with
            // the localized share-failure text.
            plugin.onCallBack(handler, new PluginResult(PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
        }
    }

    @Override
    public final void onAuthFail(String s) {
        plugin.onCallBack(handler, new PluginResult(PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
    }

    @Override
    public final void onAuthCancel(String s) {
        // A cancel passes the raw reply string through unchanged, unlike a failure, which uses the
        // localized text.
        plugin.onCallBack(handler, new PluginResult(PluginResult.Status.CANCEL, s));
    }
}
