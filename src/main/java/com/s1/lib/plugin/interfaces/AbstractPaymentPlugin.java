/*
 * Base class for payment plugins that gives each Activity lifecycle hook and PaymentInterface
 * query a default, so a subclass overrides only what it needs.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.s1.lib.plugin.Plugin;

public abstract class AbstractPaymentPlugin extends Plugin implements
		PaymentInterface {

	/**
	 * Shared result strings for payment plugins; nothing in this class reads them.
	 */
	public static final String NOT_SUPPORTED = "not_supported";
	public static final String ALREADY_PAID = "already_paid";

	/**
	 * Lifecycle hooks do nothing unless a subclass overrides them.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) {

	}

	public void onDestroy(Activity activity) {

	}

	public void onResume(Activity activity) {

	}

	public void onPause(Activity activity) {

	}

	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

	}

	/**
	 * Disabled by default; a subclass must override this to report itself as enabled.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}

	public String getPayChannelId() {
		return null;
	}

	/**
	 * Reports ready by default, while payment success and already-paid checks report false.
	 */
	public boolean isInitialized() {
		return true;
	}

	@Override
	public boolean hasAlreadyPaid() {
		return false;
	}

	@Override
	public boolean isTransactionSuccess(int requestCode, int resultCode,
			Intent data) {
		return false;
	}
}
