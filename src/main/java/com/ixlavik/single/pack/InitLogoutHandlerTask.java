/*
 * Registers a logout handler with the "unifylogin" plugin. The plugin is found with
 * findPluginWithoutInit, and the registration is posted through ThreadManager. On each OK logout
 * result, the handler ends the dlog session through Whale and then notifies Whale's static
 * unifyloginListener, if one is set.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

final class InitLogoutHandlerTask implements Runnable {
    final Activity activity;

    InitLogoutHandlerTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final UnifyLoginInterface userApi = (UnifyLoginInterface) PluginManager.getDefault(null).findPluginWithoutInit("unifylogin");
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                userApi.initLogOutHandler(new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        // Results that are not OK are ignored: the session is not ended and no
                        // listener is called.
                        if (result.getStatus() == PluginResult.Status.OK) {
                            Whale.callDlogFinishSession(activity);
                            // The static listener is read when the callback fires, so whichever
                            // listener is set at logout time is the one notified.
                            if (Whale.unifyloginListener != null) {
                                Whale.unifyloginListener.onLogout();
                            }
                        }
                    }
                });
            }
        });
    }
}
