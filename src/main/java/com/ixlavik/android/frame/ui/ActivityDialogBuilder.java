/*
 * AlertDialog builder that also holds the IxlavikActivity it serves, apart from its Context.
 */
package com.ixlavik.android.frame.ui;

import android.app.AlertDialog;
import android.content.Context;

final class ActivityDialogBuilder extends AlertDialog.Builder {
	
	ActivityDialogBuilder(IxlavikActivity a0, Context context) {
		super(context);
		this.activity = a0;
	}

	final IxlavikActivity activity;

}
