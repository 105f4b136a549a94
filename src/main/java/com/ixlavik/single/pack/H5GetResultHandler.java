/*
 * Passes a plugin result's message string to a WhaleNotifier unchanged, whatever the status, so
 * success and failure look the same to the receiver.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class H5GetResultHandler implements PluginResultHandler {
    final Whale.WhaleNotifier cb;

    H5GetResultHandler(Whale.WhaleNotifier callBack) {
        this.cb = callBack;
    }

	public final void onHandlePluginResult(PluginResult message) {
		this.cb.onNotifier(message.getMessage());
	}
}
