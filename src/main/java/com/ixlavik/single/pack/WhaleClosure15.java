package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.entity.LoginInfo;
import com.dorribex.jo.api.ChannelApi;
import com.s1.lib.plugin.PluginManager;

final class WhaleClosure15 implements Runnable {
    final Activity val$activity;
    final LoginInfo val$loginInfo;

    WhaleClosure15(Activity activity, LoginInfo loginInfo) {
        this.val$activity = activity;
        this.val$loginInfo = loginInfo;
    }

    @Override
    public final void run() {
        ((ChannelApi)PluginManager.getDefault(null).findPlugin("jo")).setLoginInfo(this.val$activity, this.val$loginInfo);
    }
}
