/*
 * A callback that receives a PluginResult through onHandlePluginResult.
 */
package com.s1.lib.plugin;

public interface PluginResultHandler {
	public void onHandlePluginResult(PluginResult pr);
}
