/*
 * Shows the user agreement view from the "unifylogin" plugin and reports the outcome to a
 * WhaleCallBack. run resolves the plugin and posts showUserAgreementView, with the activity and
 * the force-show flag, through ThreadManager. The handler maps OK to onSucceeded and anything else
 * to onFailed with code -1, casting the raw message to String either way.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

final class ShowUserAgreementViewUnifyTask implements Runnable {
    final Activity activity;
    final boolean isForceShow;
    final Whale.WhaleCallBack loginHandler;

    ShowUserAgreementViewUnifyTask(Activity activity, boolean z, Whale.WhaleCallBack whaleCallBack) {
        this.activity = activity;
        this.isForceShow = z;
        this.loginHandler = whaleCallBack;
    }

    @Override
    public final void run() {
        final UnifyLoginInterface userApi = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The force-show flag is passed through unchanged, and its effect is left to the
                // plugin.
                userApi.showUserAgreementView(activity, isForceShow, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result2) {
                        if (PluginResult.Status.OK == result2.getStatus()) {
                            loginHandler.onSucceeded((String) result2.getRawMessage());
                        } else {
                            loginHandler.onFailed(-1, (String) result2.getRawMessage());
                        }
                    }
                });
            }
        });
    }
}
