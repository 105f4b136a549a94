/*
 * Turns a click on a view into a confirm signal: each click calls onConfirm on the ExitCallback
 * given at construction.
 */
package com.ixlavik.android.frame.ui.exitdialog;

import android.view.View;

import com.ixlavik.android.frame.ui.ExitCallback;

final class OkClickListener implements View.OnClickListener {
	final ExitDialogBuilder builder;
	final ExitCallback callback;

	OkClickListener(ExitDialogBuilder paramExitDialogBuilder, ExitCallback paramExitCallback1) {
		this.builder = paramExitDialogBuilder;
		this.callback = paramExitCallback1;
	}

	/**
	 * The clicked view is ignored; whatever follows confirmation is left to the callback.
	 */
	public final void onClick(View paramView) {
		this.callback.onConfirm();
	}
}
