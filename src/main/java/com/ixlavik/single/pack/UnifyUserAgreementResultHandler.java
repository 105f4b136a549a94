/*
 * Forwards the user agreement result's raw message, cast to String, to onSucceeded on OK or to
 * onFailed with -1 otherwise. A raw message of another type throws ClassCastException at the cast.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class UnifyUserAgreementResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack agreementCallBack;

    UnifyUserAgreementResultHandler(Whale.WhaleCallBack agreementCallBack) {
        this.agreementCallBack = agreementCallBack;
    }

    public final void onHandlePluginResult(PluginResult pluginResult) {
        if (Status.OK == pluginResult.getStatus()) {
            this.agreementCallBack.onSucceeded((String) pluginResult.getRawMessage());
        } else {
            this.agreementCallBack.onFailed(-1,(String) pluginResult.getRawMessage());
        }
    }
}
