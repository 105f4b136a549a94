/*
 * Shows a full-screen translucent dialog with a centred progress spinner over the given activity,
 * and records it in the plugin's load dialog list so it can be dismissed later.
 */
package com.s1.lib.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Iterator;

final class ShowLoadDialogRunnable implements Runnable {
	final Plugin plugin;
	final Activity activity;

	ShowLoadDialogRunnable(Plugin plugin, Activity context) {
		this.plugin = plugin;
		this.activity = context;
	}

	public final void run() {
		Iterator itor = plugin.loadDialogs.iterator();
		while (itor.hasNext()) {
			Dialog d = (Dialog) itor.next();
			// Any tracked dialog that is still showing means a loader is already visible, so a
			// second one is not stacked on top.
			if (d != null && d.isShowing()) {
				return;
			}
		}

		ProgressBar p = new ProgressBar(activity);
		Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		RelativeLayout layout = new RelativeLayout(activity);
		// In this ARGB value, black at alpha 0x99 dims the screen behind the spinner.
		layout.setBackgroundColor(0x99000000);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setGravity(Gravity.CENTER);
		layout.addView(p, rl);
		dialog.setContentView(layout);

		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
		}

		plugin.loadDialogs.add(dialog);
	}
}
