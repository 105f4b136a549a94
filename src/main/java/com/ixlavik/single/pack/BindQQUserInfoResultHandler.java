/*
 * Turns a plugin result for QQ binding into a Whale callback call. The raw message's string form
 * goes to onSucceeded when the status is OK, and to onFailed with code -1 otherwise.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class BindQQUserInfoResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack callback;

    BindQQUserInfoResultHandler(Whale.WhaleCallBack callBack) {
        this.callback = callBack;
    }

	public final void onHandlePluginResult(PluginResult message) {
		 // Every status other than OK counts as failure, CANCEL included, and a null callback
		 // quietly drops the result.
		 if (message.getStatus() == Status.OK) {
	            if (this.callback != null) {
	                this.callback.onSucceeded(message.getRawMessage().toString());
	            }
	        } else if (this.callback != null) {
	            this.callback.onFailed(-1,message.getRawMessage().toString());
	        }
	}
}
