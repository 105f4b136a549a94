/*
 * Relays the result of starting the message service. OK sends the message to onSucceeded and ERROR
 * sends it to onFailed with -1.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class StartMsgServiceResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack cb;

    StartMsgServiceResultHandler(Whale.WhaleCallBack callBack) {
        this.cb = callBack;
    }

	public final void onHandlePluginResult(PluginResult message) {
		if (message.getStatus() == Status.OK) {
            if (this.cb != null) {
                this.cb.onSucceeded(message.getMessage());
            }
        } else if (message.getStatus() == Status.ERROR && this.cb != null) {
            this.cb.onFailed(-1, message.getMessage());
        }
	}
}
