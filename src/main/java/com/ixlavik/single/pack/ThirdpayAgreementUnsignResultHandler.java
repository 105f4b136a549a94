/*
 * Sends the message text to onSucceeded when the status is OK, and to onFailed with -1 for every
 * other status. The callback must be non-null because it is used unchecked.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class ThirdpayAgreementUnsignResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack cb;

    ThirdpayAgreementUnsignResultHandler(Whale.WhaleCallBack callBack) {
        this.cb = callBack;
    }

	public final void onHandlePluginResult(PluginResult message) {
		 if (Status.OK == message.getStatus()) {
	            this.cb.onSucceeded(message.getMessage());
	        } else {
	            this.cb.onFailed(-1, message.getMessage());
	        }
	}
}
