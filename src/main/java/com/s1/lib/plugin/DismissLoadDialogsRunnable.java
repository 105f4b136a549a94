/*
 * Closes every load dialog the plugin has tracked, then empties its list so that later show
 * requests start afresh.
 */
package com.s1.lib.plugin;

import android.app.Dialog;

import java.util.Iterator;

final class DismissLoadDialogsRunnable implements Runnable {
	final Plugin plugin;

	DismissLoadDialogsRunnable(Plugin plugin) {
		this.plugin = plugin;
	}

	public final void run() {
		for (Iterator iterator = plugin.loadDialogs.iterator(); iterator
				.hasNext();) {
			Dialog dialog = (Dialog) iterator.next();
			dialog.dismiss();
		}
		plugin.loadDialogs.clear();
	}
}
