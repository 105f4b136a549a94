/*
 * Maps a game UID check result onto Extend.IxlavikCallback.onReslut. OK becomes RESULT_SUCCESS and
 * every other status becomes RESULT_ERROR, with the message text passed either way.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class CheckGameUidResultHandler implements PluginResultHandler {
    /**
     * Must be non-null, since onHandlePluginResult calls it without a check.
     */
    final Extend.IxlavikCallback cb;

    CheckGameUidResultHandler(Extend.IxlavikCallback callback) {
        this.cb = callback;
    }

	public final void onHandlePluginResult(PluginResult message) {
		String result = message.getMessage();
        if (Status.OK == message.getStatus()) {
            this.cb.onReslut(Extend.IxlavikCallback.RESULT_SUCCESS, result);
        } else {
            this.cb.onReslut(Extend.IxlavikCallback.RESULT_ERROR, result);
        }
	}
}
