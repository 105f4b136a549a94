/*
 * Runnable that asks the "qq" plugin for user info through its auto-login call, passing the
 * activity and a null second argument. QQUserInfoResultHandler relays the outcome to this task's
 * callback.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;

final class GetQQUserInfoAutoTask implements Runnable {
    final Activity activity;
    final Whale.WhaleCallBack callback;

    GetQQUserInfoAutoTask(Activity activity, Whale.WhaleCallBack messageCallBack) {
        this.activity = activity;
        this.callback = messageCallBack;
    }

    public final void run() {
        ((QQInterface) PluginManager.getDefault(null).findPlugin("qq")).getQQUserInfoAutoLogin(this.activity, null, new QQUserInfoResultHandler(this));
    }
}
