/*
 * Completes a Weixin login after OAuth. On success it reads the access token and open_id from the
 * JSON reply, saves the platform and open_id to RemoteConfig, and passes a JSON body built from
 * both to the plugin's requestIdsOauth. A failure or a cancellation goes straight to the caller's
 * handler.
 */
package com.dorribex.weixin;

import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class WeixinLoginCallback implements OauthClient.OauthCallback {
    final WeixinPlugin plugin;
    final PluginResultHandler handler;
    WeixinLoginCallback(WeixinPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }
    @Override
    public final void onAuthSuccess(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            String access_token = obj.getString("access_token");
            String openid = obj.getString("open_id");

            JSONObject params = new JSONObject();
            params.put("openid","" + openid);
            params.put("openkey","" + access_token);
            params.put("platform", "" + "wexin");
            // The fields with no value are sent as empty strings, so the body always has all seven
            // keys.
            params.put("pf", "");
            params.put("pfkey", "");
            params.put("user_id", "");
            params.put("pay_token", "");

            LogUtil.d("WeixinPlugin","weixin login success,openid:"+openid+",platform"+"wexin");

            RemoteConfig.getInstance().setValue("platform", "weixin");
            RemoteConfig.getInstance().setValue("open_id", openid);

            // save runs after both values are set and before the follow-up request starts.
            RemoteConfig.getInstance().save();

            plugin.requestIdsOauth(params.toString(),handler);

        } catch (JSONException e) {
            e.printStackTrace();
            // A missing access_token or open_id key, or malformed JSON, ends here, and the raw
            // reply is returned as the ERROR message.
            plugin.onCallBack(handler, new PluginResult(PluginResult.Status.ERROR, s));
        }
    }

    @Override
    public final void onAuthFail(String s) {
        plugin.onCallBack(handler, new PluginResult(PluginResult.Status.ERROR, s));
    }

    @Override
    public final void onAuthCancel(String s) {
        plugin.onCallBack(handler, new PluginResult(PluginResult.Status.CANCEL, s));
    }
}
