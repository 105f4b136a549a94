/*
 * Plugin contract to show a floating view on an Activity, with a registration flag, and to hide it
 * again.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

public interface FloatLayerInterface extends PluginInterface {
	void showFloatView(Activity activity, boolean showRegist);
	void hideFloatView(Activity activity);
}
