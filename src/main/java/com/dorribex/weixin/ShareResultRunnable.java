/*
 * When run, delivers a share result to the plugin's static callbackHandler after logging it. The
 * field is read at run time, not at construction, and a null field means nothing happens.
 */
package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.LogUtil;

final class ShareResultRunnable implements Runnable {
    final PluginResult result;
    ShareResultRunnable(PluginResult result) {
        this.result = result;
    }
    @Override
    public final void run() {
        if (WeixinPlugin.callbackHandler != null) {
            LogUtil.d("WeixinPlugin","onShareResult ret:"+result.toString());
            WeixinPlugin.callbackHandler.onHandlePluginResult(result);
        }
    }
}
