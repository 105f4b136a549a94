/*
 * Passes a plugin result to the privacy WhaleCallBack. OK calls onSucceeded with the raw message
 * cast to String; any other status calls onFailed with code -1 and the same cast message.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class UserPrivacyUnifyResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack privacyCallBack;

    UserPrivacyUnifyResultHandler(Whale.WhaleCallBack whaleCallBack) {
        this.privacyCallBack = whaleCallBack;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (PluginResult.Status.OK == result.getStatus()) {
            this.privacyCallBack.onSucceeded((String) result.getRawMessage());
        } else {
            this.privacyCallBack.onFailed(-1, (String) result.getRawMessage());
        }
    }
}
