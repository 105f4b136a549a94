/*
 * Turns a click on a view into a cancel signal: each click calls onCancel on the ExitCallback
 * given at construction.
 */
package com.ixlavik.android.frame.ui.exitdialog;

import android.view.View;

import com.ixlavik.android.frame.ui.ExitCallback;

final class CloseClickListener implements View.OnClickListener {
	final ExitDialogBuilder builder;
	final ExitCallback callback;

	CloseClickListener(ExitDialogBuilder paramExitDialogBuilder, ExitCallback paramExitCallback1) {
		this.builder = paramExitDialogBuilder;
		this.callback = paramExitCallback1;
	}

	/**
	 * The clicked view is ignored, so the same listener can serve any close control.
	 */
	public final void onClick(View paramView) {
		this.callback.onCancel();
	}
}
