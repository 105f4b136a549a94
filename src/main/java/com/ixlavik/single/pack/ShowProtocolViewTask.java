/*
 * Asks the "unifylogin" plugin to show its protocol view of the given type for an activity. The
 * plugin is looked up with findPlugin on the calling thread, and the showProtocolView call is
 * posted through ThreadManager.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

final class ShowProtocolViewTask implements Runnable {
    final Activity activity;
    final int type;

    ShowProtocolViewTask(Activity activity, int i) {
        this.activity = activity;
        this.type = i;
    }

    @Override
    public final void run() {
        final UnifyLoginInterface userApi = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                userApi.showProtocolView(activity, type, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                    }
                });
            }
        });
    }
}
