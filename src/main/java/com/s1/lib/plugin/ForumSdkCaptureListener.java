/*
 * A callback with a Marker type whose onCapture returns a String.
 */
package com.s1.lib.plugin;

import com.sdk.lib.internal.Marker;

public interface ForumSdkCaptureListener extends Marker{
	public String onCapture();
}
