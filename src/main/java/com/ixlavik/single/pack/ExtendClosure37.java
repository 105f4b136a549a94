package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ExtendClosure37 implements PluginResultHandler {
    final Whale.WhaleNotifier cb;

    ExtendClosure37(Whale.WhaleNotifier callBack) {
        this.cb = callBack;
    }

	public final void onHandlePluginResult(PluginResult message) {
		this.cb.onNotifier(message.getMessage());
	}
}
