/*
 * Forwards the privacy result's raw message, cast to String, to onSucceeded on OK or to onFailed
 * with -1 otherwise. A raw message that is not a String throws ClassCastException at the cast.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class UnifyUserPrivacyResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack privacyCallBack;

    UnifyUserPrivacyResultHandler(Whale.WhaleCallBack privacyCallBack) {
        this.privacyCallBack = privacyCallBack;
    }

    public final void onHandlePluginResult(PluginResult pluginResult) {
        if (Status.OK == pluginResult.getStatus()) {
            this.privacyCallBack.onSucceeded((String) pluginResult.getRawMessage());
        } else {
            this.privacyCallBack.onFailed(-1,(String) pluginResult.getRawMessage());
        }
    }
}
