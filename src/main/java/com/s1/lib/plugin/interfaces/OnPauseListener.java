/*
 * Marker-typed callback that receives the Activity being paused.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.sdk.lib.internal.Marker;

public interface OnPauseListener extends Marker {
	void onPause(Activity currentActivity);
}
