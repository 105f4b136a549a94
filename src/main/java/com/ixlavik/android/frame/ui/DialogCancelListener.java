/*
 * Dismisses the clicked dialog and, unless the activity has finished, reports a CANCEL
 * PluginResult through the activity's notifyTransaction.
 */
package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	final IxlavikActivity activity;

	DialogCancelListener(IxlavikActivity a0) {
		this.activity = a0;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The dialog closes either way, but no result is sent once the activity is marked
		// finished.
		if (!activity.finished)
			this.activity.notifyTransaction(new PluginResult(
					PluginResult.Status.CANCEL));
	}

}
