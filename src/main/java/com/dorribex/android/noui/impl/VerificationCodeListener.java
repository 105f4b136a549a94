/*
 * Reports the outcome of a verification-code request to a PluginResultHandler, and shows each
 * reply as a tip through the plugin.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONObject;

final class VerificationCodeListener implements UnifyListener {

    final UnifyloginPlugin  plugin;
    final PluginResultHandler resultHandler;

    VerificationCodeListener(UnifyloginPlugin  plugin, PluginResultHandler resultHandler) {
        this.plugin = plugin;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onResult(int code, Object msg) {
        plugin.showTips("getVerificationCode code:" + code + "/msg:" + msg);
        // Only code 0 counts as success. A null msg throws outside any try in this branch, while
        // in the error branch the same failure is caught below.
        if (code == 0) {
            resultHandler.onHandlePluginResult(new PluginResult(Status.OK, msg.toString()));
        } else {
            try {
                // On failure, msg must be JSON with a "desc" field; for example {"desc":"busy"}
                // gives ERROR "busy". Non-JSON text or a missing desc throws, and the catch then
                // sends ERROR "Exception " instead.
                JSONObject object = new JSONObject(msg.toString());
                String errorMsg = object.getString("desc");
                plugin.showTips("getVerificationCode error msg :" + errorMsg);
                resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, errorMsg));
            } catch (Exception exception) {
                resultHandler.onHandlePluginResult(
                    new PluginResult(PluginResult.Status.ERROR,"Exception "));
                exception.printStackTrace();
            }
        }
    }
}
