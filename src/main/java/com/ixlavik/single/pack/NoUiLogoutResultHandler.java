/*
 * Reports a logout done without UI through Extend.IxlavikCallback.onReslut. OK becomes
 * RESULT_SUCCESS and any other status becomes RESULT_ERROR, both with the message text; the
 * callback is used unchecked.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class NoUiLogoutResultHandler implements PluginResultHandler {
    final Extend.IxlavikCallback cb;

    NoUiLogoutResultHandler(Extend.IxlavikCallback callback) {
        this.cb = callback;
    }

	public final void onHandlePluginResult(PluginResult message) {
		if (Status.OK == message.getStatus()) {
            this.cb.onReslut(Extend.IxlavikCallback.RESULT_SUCCESS, message.getMessage());
        } else {
            this.cb.onReslut(Extend.IxlavikCallback.RESULT_ERROR, message.getMessage());
        }
	}
}
