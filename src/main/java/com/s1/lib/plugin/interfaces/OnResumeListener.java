/*
 * Marker-typed callback that receives the Activity being resumed.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.sdk.lib.internal.Marker;

public interface OnResumeListener extends Marker {
	void onResume(Activity currentActivity);
}
