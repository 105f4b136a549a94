/*
 * Plugin contract to show a notice given a first-show flag and a current type number.
 */
package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.PluginResultHandler;

public interface NoticeInterface extends PluginInterface {
	/**
	 * isFirst is a boxed Boolean, so a caller may pass null.
	 */
	public void showNotice(Boolean isFirst, int currentTypeNum,  PluginResultHandler handler); 
}
