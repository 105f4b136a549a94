/*
 * Plugin contract for showing rank and registration screens over a given Activity, plus checks on
 * whether an activity exists.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

public interface ActivityInterface extends PluginInterface { 
	public void showRankView(Activity currentAty, PluginResultHandler handler);
	
	public void showRegistInfoView(Activity currentAty, PluginResultHandler handler);
	
	public boolean isExistActivity();
	
	public void getActivity();
}
