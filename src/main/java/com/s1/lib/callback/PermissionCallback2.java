/*
 * Callback with two outcomes: one for going to settings, one for cancelling.
 */
package com.s1.lib.callback;

public interface PermissionCallback2 {
	void onSetting();
	void onCancel();
}
