/*
 * Passes a plugin result to a WhaleCallBack. OK calls onSucceeded with the raw message as a
 * String; any other status calls onFailed with -1 and that message.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class UserAgreementUnifyResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack loginHandler;

    UserAgreementUnifyResultHandler(Whale.WhaleCallBack loginHandler) {
        this.loginHandler = loginHandler;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (PluginResult.Status.OK == result.getStatus()) {
            this.loginHandler.onSucceeded((String) result.getRawMessage());
        } else {
            this.loginHandler.onFailed(-1, (String) result.getRawMessage());
        }
    }
}
