package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;

import java.util.HashMap;

/**
 * 渠道账号的统一登录（登录类型 201-206），结果与统一登录相同地转给游戏
 */
final class WhaleClosure36 implements Runnable {
    final int loginType;
    final Activity activity;

    WhaleClosure36(int loginType, Activity activity) {
        this.loginType = loginType;
        this.activity = activity;
    }

    @Override
    public final void run() {
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("login_type", loginType);
        api.unifyChannelLogin(activity, info, new WhaleClosure35(api, activity, loginType, System.currentTimeMillis()));
    }
}
