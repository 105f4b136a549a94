package com.ixlavik.single.pack;

import android.app.Activity;

import com.dorribex.jo.api.ChannelApi;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.ReportHelper2;

final class ChannelLoginTask implements Runnable {
    final Activity activity;

    ChannelLoginTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ReportHelper2.reportLogin("0", ReportHelper2.buildParams("start casual login  ", String.valueOf(System.currentTimeMillis())));
        RemoteConfig.getInstance().put("login_start_login_time", Long.valueOf(System.currentTimeMillis()));
        ((ChannelApi)PluginManager.getDefault(null).findPlugin("jo")).login(this.activity, Whale.mLoginListener);
    }
}
