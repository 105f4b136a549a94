/*
 * Starts two plugins in order on the thread that runs this task, each through a reflective
 * PluginInvoker call. First comes "basic", given the activity, the release key and the secret.
 * Then comes "dlog", given the application context, a game id read from PreferenceStore, and the
 * channel, version and sub-channel from RemoteConfig. The time each step takes is measured with
 * Date and logged under Whale.TAG.
 */
package com.ixlavik.single.pack;

import android.app.Activity;
import android.content.Context;

import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;
import com.s1.lib.utils.PluginInvoker;

import java.util.Date;

final class BaseLibInitTask implements Runnable {
    final Activity activity;
    final String releaseKey;
    final String releaseSecret;

    BaseLibInitTask(Activity activity, String str, String str2) {
        this.activity = activity;
        this.releaseKey = str;
        this.releaseSecret = str2;
    }

    @Override
    public final void run() {
        RemoteConfig.getInstance().getChannel();
        long startTime = new Date().getTime();
        // The Class array gives the signature to look up, in the same order as the argument array.
        // No result handler is passed (null), and the trailing boolean is false.
        PluginInvoker.invoke("basic", "initialize", new Class[]{Activity.class, String.class, String.class, PluginResultHandler.class, Boolean.TYPE}, new Object[]{this.activity, this.releaseKey, this.releaseSecret, null, Boolean.valueOf(false)});
        // Logs elapsed milliseconds. For example, a start of 1000 and an end of 1250 logs 250.
        LogUtil.d(Whale.TAG, "basic 初始化用时" + (new Date().getTime() - startTime) + "毫秒");
        long tempTime = new Date().getTime();
        // dlog starts only once the basic invoke call has returned, because both calls run in
        // sequence on this thread.
        PluginInvoker.invoke("dlog", "initDlogSdk", new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{this.activity.getApplicationContext(), PreferenceStore.getString("sdk_manager_idreamsky_joint_game_id"), this.releaseKey, RemoteConfig.getInstance().getChannel(), RemoteConfig.getInstance().getVersion(), RemoteConfig.getInstance().getSubChannel()});
        LogUtil.d(Whale.TAG, "dlog 初始化用时" + (new Date().getTime() - tempTime) + "毫秒/ gameId:" + PreferenceStore.getString("sdk_manager_idreamsky_joint_game_id"));
    }
}
