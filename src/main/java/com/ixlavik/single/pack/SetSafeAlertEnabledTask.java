/*
 * Turns the "unifylogin" plugin's safe alert on or off for an activity. The plugin is found
 * without init on the calling thread, and the setSafeAlertEnabled call is posted through
 * ThreadManager. No result is reported back.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

final class SetSafeAlertEnabledTask implements Runnable {
    final Activity activity;
    final boolean enabled;

    SetSafeAlertEnabledTask(Activity activity, boolean z) {
        this.activity = activity;
        this.enabled = z;
    }

    @Override
    public final void run() {
        final UnifyLoginInterface userApi = (UnifyLoginInterface) PluginManager.getDefault(null).findPluginWithoutInit("unifylogin");
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                userApi.setSafeAlertEnabled(activity, enabled);
            }
        });
    }
}
