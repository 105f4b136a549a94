/*
 * Maps a Weibo share result onto a common listener so that cancellation is kept apart from
 * failure. OK gives onSucceed with the message, CANCEL gives onCanceled, and any other status
 * gives onFailed with -1 and the message.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class WeiboShareResultHandler implements PluginResultHandler {
    final Whale.WhaleCommonListener commonListener;

    WeiboShareResultHandler(Whale.WhaleCommonListener commonListener) {
        this.commonListener = commonListener;
    }

    public final void onHandlePluginResult(PluginResult pluginResult) {
        Status status = pluginResult.getStatus();
        if (Status.OK.equals(status)) {
            this.commonListener.onSucceed(pluginResult.getMessage());
        } else if (Status.CANCEL.equals(status)) {
            this.commonListener.onCanceled();
        } else {
            this.commonListener.onFailed(-1, pluginResult.getMessage());
        }
    }
}
