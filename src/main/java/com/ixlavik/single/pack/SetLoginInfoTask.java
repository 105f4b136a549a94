package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.entity.LoginInfo;
import com.dorribex.jo.api.ChannelApi;
import com.s1.lib.plugin.PluginManager;

final class SetLoginInfoTask implements Runnable {
    final Activity activity;
    final LoginInfo loginInfo;

    SetLoginInfoTask(Activity activity, LoginInfo loginInfo) {
        this.activity = activity;
        this.loginInfo = loginInfo;
    }

    @Override
    public final void run() {
        ((ChannelApi)PluginManager.getDefault(null).findPlugin("jo")).setLoginInfo(this.activity, this.loginInfo);
    }
}
