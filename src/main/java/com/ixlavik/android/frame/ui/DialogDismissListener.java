/*
 * Tells the recharge dialog's callback that the user cancelled whenever the dialog is dismissed,
 * if a callback is set.
 */
package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {


	final RechargeDialog popup;

	DialogDismissListener(RechargeDialog rechargeDialog) {
		this.popup = rechargeDialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (this.popup.callback != null)
			this.popup.callback.onCancel();
	}
}
