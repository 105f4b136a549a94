/*
 * Shows the privacy view using state held by a ShowUserPrivacyViewUnifyTask. The parent's activity
 * and isForceShow go into userApi.showUserPrivacyView, and the result goes to the parent's
 * privacyCallBack.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;

class ShowUserPrivacyViewTask implements Runnable {
    final ShowUserPrivacyViewUnifyTask parent;
    final UnifyLoginInterface userApi;

    ShowUserPrivacyViewTask(ShowUserPrivacyViewUnifyTask parent, UnifyLoginInterface userApi) {
        this.parent = parent;
        this.userApi = userApi;
    }

    @Override
    public void run() {
        // The parent's fields are read when run executes, not at construction.
        this.userApi.showUserPrivacyView(this.parent.activity, this.parent.isForceShow, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (PluginResult.Status.OK == result.getStatus()) {
                    parent.privacyCallBack.onSucceeded((String) result.getRawMessage());
                } else {
                    // Failure always uses code -1, with the raw message cast to String.
                    parent.privacyCallBack.onFailed(-1, (String) result.getRawMessage());
                }
            }
        });
    }
}
