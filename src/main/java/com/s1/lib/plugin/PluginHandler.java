/*
 * Runs the plugin's message handling on the given looper's thread by passing each message to the
 * plugin's handlePluginMessage.
 */
package com.s1.lib.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PluginHandler extends Handler {
	final Plugin plugin;

	PluginHandler(Plugin plugin, Looper looper) {
		super(looper);
		this.plugin = plugin;
	}

	public final void handleMessage(Message msg) {
		plugin.handlePluginMessage(msg);
	}
}
