/*
 * Forwards a plugin result to a WhaleCallBack. Unlike the similar handlers, success uses toString
 * on the raw message and failure uses getMessage instead of the raw payload.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class VerificationCodeUnifyResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack callBack;

    VerificationCodeUnifyResultHandler(Whale.WhaleCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            // toString accepts any payload type but needs a non-null raw message.
            this.callBack.onSucceeded(result.getRawMessage().toString());
        } else {
            this.callBack.onFailed(-1, result.getMessage());
        }
    }
}
