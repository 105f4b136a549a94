/*
 * Maps an HTTP POST plugin result onto Extend.IxlavikCallback.onReslut. OK becomes RESULT_SUCCESS
 * and any other status becomes RESULT_ERROR, each carrying the message text.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class HttpPostResultHandler implements PluginResultHandler {
    /**
     * Used without a null check, so it must be set.
     */
    final Extend.IxlavikCallback callback;

    HttpPostResultHandler(Extend.IxlavikCallback callback) {
        this.callback = callback;
    }

	public final void onHandlePluginResult(PluginResult message) {
		String result = message.getMessage();
        if (Status.OK == message.getStatus()) {
            callback.onReslut(Extend.IxlavikCallback.RESULT_SUCCESS, result);
        } else {
            callback.onReslut(Extend.IxlavikCallback.RESULT_ERROR, result);
        }  
	}
}
