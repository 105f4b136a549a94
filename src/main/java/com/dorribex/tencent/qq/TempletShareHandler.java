/*
 * Turns a template lookup result into a QQ share. On OK it fills in the template through the
 * plugin's analyseTemplet using the caller's extras, copies its link, title, image URL and text
 * into a bundle, and starts the share. Any other status is logged and its raw message is passed on
 * as an ERROR.
 */
package com.dorribex.tencent.qq;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class TempletShareHandler implements PluginResultHandler {

    final TencentUserPlugin plugin;
    final HashMap extras;
    final Activity activity;
    final PluginResultHandler resultHandler;

    TempletShareHandler(TencentUserPlugin plugin, HashMap extras, Activity activity, PluginResultHandler resultHandler) {
        this.plugin = plugin;
        this.extras = extras;
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            QQTemplet.Templet templet = TencentUserPlugin.analyseTemplet((QQTemplet.Templet) result.getRawMessage(), extras);
            Bundle bundle = new Bundle();
            // These are the key strings the Tencent SDK's shareToQQ reads for target URL, title,
            // image URL and summary.
            bundle.putString("targetUrl", templet.link);
            bundle.putString("title", templet.title);
            bundle.putString("imageUrl", templet.img_url);
            bundle.putString("summary", templet.text);
            plugin.doShareToQQ(activity, bundle);
        } else {
            Log.e("QQSharePlugin", "ShareToQQByTemplet happened error:" + result.getRawMessage());
            if (resultHandler != null) {
                // Only the failure path reports to resultHandler; on success the outcome comes
                // later through the plugin's share listener.
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, result.getRawMessage().toString()));
            }
        }
    }
}
