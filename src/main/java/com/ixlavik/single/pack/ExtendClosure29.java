/*
 * Turns a plugin result into a Whale callback, passing the message on OK status and otherwise
 * reporting failure with code -1 and the errorMsg entry from the raw result.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

final class ExtendClosure29 implements PluginResultHandler {
    final Whale.WhaleCallBack callback;

    ExtendClosure29(Whale.WhaleCallBack callBack) {
        this.callback = callBack;
    }

    public final void onHandlePluginResult(PluginResult message) {
        if (Status.OK == message.getStatus()) {
            this.callback.onSucceeded(message.getMessage());
        } else {
            // Every non-OK status takes this path, and the raw message must be a Map here or the
            // cast throws.
            Map data = (Map) message.getRawMessage();
            this.callback.onFailed(-1,(String) data.get("errorMsg"));
        }

    }
}
