/*
 * Shows a long toast with the message on the plugin's application context, but only while the
 * plugin's mShowToast flag is set.
 */
package com.s1.lib.plugin;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final Plugin plugin;
	final CharSequence message;

	ToastRunnable(Plugin plugin, CharSequence message) {
		this.plugin = plugin;
		this.message = message;
	}

	public final void run() {
		if (plugin.mShowToast) {
			Toast.makeText(plugin.mAppContext, message, 1).show();
		}
	}
}
