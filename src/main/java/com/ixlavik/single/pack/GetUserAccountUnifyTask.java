/*
 * Reads the current account from the "unifylogin" plugin and gives it to a UnifyLoginInfoListener.
 * run resolves the plugin and posts getUserAccount through ThreadManager. The handler checks both
 * the status and the payload type before reporting success, and sends every other result to
 * onFailed with code -1.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

final class GetUserAccountUnifyTask implements Runnable {
    final Activity activity;
    final Whale.UnifyLoginInfoListener loginHandler;

    GetUserAccountUnifyTask(Activity activity, Whale.UnifyLoginInfoListener unifyLoginInfoListener) {
        this.activity = activity;
        this.loginHandler = unifyLoginInfoListener;
    }

    @Override
    public final void run() {
        final UnifyLoginInterface userApi = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                userApi.getUserAccount(activity, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        Object msg = result.getRawMessage();
                        // Success needs both an OK status and a UnifyUserInfo payload. An OK
                        // result that carries any other object falls through to the failure
                        // branch.
                        if (PluginResult.Status.OK == result.getStatus() && (msg instanceof UnifyUserInfo)) {
                            loginHandler.onSuccess((UnifyUserInfo) msg);
                        } else {
                            // That fallthrough case lands here too. The cast expects the raw
                            // message to be a String or null.
                            loginHandler.onFailed(-1, (String) result.getRawMessage());
                        }
                    }
                });
            }
        });
    }
}
