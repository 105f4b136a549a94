package com.s1.lib.plugin;

import java.util.ArrayList;

/**
 * 条目提供接口
 * 
 * 
 */
public abstract class ItemProvider {

	/**
	 * 返回条目列表
	 */
	public abstract ArrayList<PluginItem> getItems();
}
