package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.LogUtil;

import java.util.Map;

/**
 * 统一登录，结果转给游戏的 UnifyLoginListener
 */
final class UnifyLoginTask implements Runnable, PluginResultHandler {
    final UnifyLoginInterface api;
    final Activity activity;
    final int loginType;
    final long startTime;

    UnifyLoginTask(UnifyLoginInterface api, Activity activity, int loginType, long startTime) {
        this.api = api;
        this.activity = activity;
        this.loginType = loginType;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        api.login(activity, loginType, this);
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        LogUtil.d(Whale.TAG, "loginUnify " + loginType + " " + result.getStatus() + " in "
                + (System.currentTimeMillis() - startTime) + "ms");
        if (Whale.unifyloginListener == null) {
            return;
        }
        Object raw = result.getRawMessage();
        if (PluginResult.Status.OK == result.getStatus() && raw instanceof UnifyUserInfo) {
            Whale.unifyloginListener.onLoginSuccess((UnifyUserInfo) raw);
        } else if (PluginResult.Status.CANCEL == result.getStatus()) {
            Whale.unifyloginListener.onCancel();
        } else if (raw instanceof Map) {
            Object code = ((Map<?, ?>) raw).get("code");
            Whale.unifyloginListener.onLoginFailed(code instanceof Integer ? (Integer) code : -1,
                    String.valueOf(((Map<?, ?>) raw).get("error")));
        } else {
            Whale.unifyloginListener.onLoginFailed(-1, result.getMessage());
        }
    }
}
