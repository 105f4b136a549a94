/*
 * Adapts the server's reply to a form request made by UserChannelLogin.RequestManager into a
 * PluginResult for the caller's handler.
 */
package com.dorribex.android.noui.impl;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class NoUiFormCallback implements ServerCallback {
    final UserChannelLogin login;
    final PluginResultHandler handler;

    NoUiFormCallback(UserChannelLogin $login, PluginResultHandler $handler) {
        login = $login;
        handler = $handler;
    }

    @Override
    public final void onSuccess(Object stringObject) {
        LogUtil.d("UserChannelLogin", "RequestManager  noui_form onSuccess"+stringObject);
        // Only a String body counts as success. Any other type, including null, is reported as
        // ERROR with no message.
        if (stringObject instanceof String) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, (String)stringObject));
        } else {
            LogUtil.e("UserChannelLogin", "返回数据有误");
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }

    @Override
    public final void onFail(ServerError serverError) {
        LogUtil.e("UserChannelLogin", "返回数据有误" + serverError.toString());
        // Only err_detail is passed to the caller; the full error text goes to the log.
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, serverError.err_detail));
    }
}
