/*
 * On OK the message goes to onSucceeded; for any other status the raw message is read as a Map and
 * its "errorMsg" entry goes to onFailed with code -1.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

final class SubscriptionCloseResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack cb;

    SubscriptionCloseResultHandler(Whale.WhaleCallBack callBack) {
        this.cb = callBack;
    }

	public final void onHandlePluginResult(PluginResult message) {
		  if (Status.OK == message.getStatus()) {
	            this.cb.onSucceeded(message.getMessage());
	        } else {
	            // Failure results must carry a Map, or the cast throws; a missing "errorMsg" key
	            // yields a null message.
	            Map data = (Map) message.getRawMessage();
	            this.cb.onFailed(-1, (String) data.get("errorMsg"));
	        }
	}
}
