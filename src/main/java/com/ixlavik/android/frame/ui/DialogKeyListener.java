/*
 * Intercepts the back key on a dialog: while the charge is not done, releasing back returns to the
 * charge-method list.
 */
package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ixlavik.lib.utils.LogUtil;

final class DialogKeyListener implements DialogInterface.OnKeyListener {

	final IxlavikActivity activity;

	DialogKeyListener(IxlavikActivity a0) {
		this.activity = a0;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		LogUtil.d("ixlavikActivity", keyCode + ",isChangeOk:" + this.activity.chargeDone);
		// Action 1 is KeyEvent.ACTION_UP; returning true consumes the key so the dialog does not
		// handle it.
		if (!this.activity.chargeDone && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 1) {
			this.activity.showChargeMethodList();
			return true;
		} 
		return false;
	}

}
