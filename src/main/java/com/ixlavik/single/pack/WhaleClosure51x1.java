package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;

class WhaleClosure51x1 implements Runnable {
    final WhaleClosure51 parent;
    final UnifyLoginInterface userApi;

    WhaleClosure51x1(WhaleClosure51 parent, UnifyLoginInterface userApi) {
        this.parent = parent;
        this.userApi = userApi;
    }

    @Override
    public void run() {
        this.userApi.showUserPrivacyView(this.parent.activity, this.parent.isForceShow, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (PluginResult.Status.OK == result.getStatus()) {
                    parent.privacyCallBack.onSucceeded((String) result.getRawMessage());
                } else {
                    parent.privacyCallBack.onFailed(-1, (String) result.getRawMessage());
                }
            }
        });
    }
}
