package com.ixlavik.single.pack;

import android.app.Activity;

import com.dorribex.jo.api.ChannelApi;
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.ixlavik.single.pack.entity.UserInfo;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.LogUtil;

/**
 * 渠道账号的统一登录（登录类型 201-206）：渠道登录，渠道换得的统一账号（onUnitySuccess）转给游戏的 UnifyLoginListener
 */
final class UnifyChannelLoginTask implements Runnable, LoginListener {
    final int loginType;
    final Activity activity;

    UnifyChannelLoginTask(int loginType, Activity activity) {
        this.loginType = loginType;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((ChannelApi) PluginManager.getDefault(null).findPlugin("jo")).login(activity, this);
    }

    @Override
    public final void onUnitySuccess(UnifyUserInfo info) {
        LogUtil.d(Whale.TAG, "channel login " + loginType + " ok");
        if (Whale.unifyloginListener != null) {
            Whale.unifyloginListener.onLoginSuccess(info);
        }
    }

    @Override
    public final void onSuccess(UserInfo info) {
    }

    @Override
    public final void onFailed(int code, String message) {
        if (Whale.unifyloginListener != null) {
            Whale.unifyloginListener.onLoginFailed(code, message);
        }
    }

    @Override
    public final void onCancel() {
        if (Whale.unifyloginListener != null) {
            Whale.unifyloginListener.onCancel();
        }
    }

    @Override
    public final void logoutOnSuccess() {
    }
}
