/*
 * Relays the result of showing the user center to a PluginResultHandler, after first echoing the
 * code and message as a tip through the plugin.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class UserCenterListener implements UnifyListener {

    final UnifyloginPlugin  plugin;
    final PluginResultHandler resultHandler;

    UserCenterListener(UnifyloginPlugin  plugin, PluginResultHandler resultHandler) {
        this.plugin = plugin;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onResult(int code, Object msg) {
        plugin.showTips("showUserCenter code:" + code + "/msg:" + msg);
        // Code 0 maps to OK and any other code to ERROR. Both carry msg.toString(), so a null msg
        // throws NullPointerException and no result is delivered.
        if (code == 0) {
            resultHandler.onHandlePluginResult(new PluginResult(Status.OK, msg.toString()));
        } else {
            resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, msg.toString()));
        }
    }
}
